/*
 * Encrypts the remaining input bytes with an already initialised cipher into one array that starts
 * with the cipher's IV, and wraps that array with its IV and tag lengths in a SealedData.
 */
package unnamed;

import expo.modules.crypto.aes.objects.SealedData;
import expo.modules.crypto.aes.records.SealedDataConfig;

import java.nio.ByteBuffer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

public abstract class SealedDataEncryptor {
   // Output layout: IV, then ciphertext followed by the tag
   public static final SealedData seal(Cipher cipher, ByteBuffer input) throws BadPaddingException, IllegalBlockSizeException, p71, ShortBufferException {
      int remaining = input.remaining();
      // The tag length is the growth doFinal adds, e.g. 100 input bytes with an output size of 116
      // give a 16-byte tag.
      int tagLength = cipher.getOutputSize(remaining) - remaining;
      byte[] iv = cipher.getIV();
      int ivLength = iv.length;
      SealedDataConfig different = new SealedDataConfig(ivLength, tagLength);
      // Sized for IV, input and tag, e.g. 12 + 100 + 16 = 128 bytes.
      byte[] encrypted = new byte[iv.length + remaining + tagLength];
      ByteBuffer output = ByteBuffer.wrap(encrypted);
      output.put(iv);
      SealedData sealedData = new SealedData( different, encrypted);
      // doFinal writes into the buffer that p0 returns on the new SealedData.
      cipher.doFinal(input, sealedData.p0());
      return sealedData;
   }
}
