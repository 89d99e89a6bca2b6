package rx.actions;

import io.reactivex.functions.Action;

public final class NoOpAction implements Action {

  /**
   * The class has no state, so this one shared instance serves every caller.
   */
  public static final NoOpAction INSTANCE = new NoOpAction();

  /**
   * Private constructor to avoid external instantiation.
   */
  private NoOpAction() {
  }

  @Override
  public void run() {
  }
}
