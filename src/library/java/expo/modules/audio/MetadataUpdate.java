/*
 * Defers a metadata update as an action that takes no arguments. invoke casts the captured player
 * according to kind, passes the captured metadata to its updateMetadata, and then returns
 * Unit.INSTANCE.
 */
package expo.modules.audio;

import kotlin.Unit;

import unnamed.ClickAction;

public final class MetadataUpdate implements ClickAction {
    // Selects the target: 0 for an AudioPlayer, anything else for an AudioPlaylist.
    public final int kind;
    public final BaseAudioPlayer player;
    public final Metadata metadata;

    public MetadataUpdate(BaseAudioPlayer player, Metadata metadata, int kind) {
        this.kind = kind;
        this.player = player;
        this.metadata = metadata;
    }

    @Override // unnamed.ClickAction
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AudioPlayer player = (AudioPlayer) this.player;
                Metadata metadata = this.metadata;
                player.updateMetadata(metadata);
                return Unit.INSTANCE;
            default:
                // Every kind other than 0 lands here, so a kind of 1 and a kind of 7 both need
                // player to be an AudioPlaylist, or the cast throws.
                AudioPlaylist playlist = (AudioPlaylist) this.player;
                Metadata metadata2 = this.metadata;
                playlist.updateMetadata(metadata2);
                return Unit.INSTANCE;
        }
    }
}
