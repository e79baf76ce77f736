package unnamed;

public interface ResettableConsumer {

    /**
     * Takes one MediaEvent per call; state built from calls is cleared by reset().
     */
    void consume(MediaEvent event);

    /** Resets the consumer's state. */
    void reset();
}
