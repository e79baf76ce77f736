/*
 * Declares no members, so it behaves exactly as GuardListenerBase does.
 */
package unnamed;

public final class EmptyGuardListener extends GuardListenerBase {}
