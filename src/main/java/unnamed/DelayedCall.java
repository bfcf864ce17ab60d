/*
 * Runnable that, when run, calls owner.dispatch with the owner's state at that moment, its stored
 * label and mode, and -1.
 */
package unnamed;

class DelayedCall implements Runnable {

   final ServiceController owner;
   final String label;
   final int mode;


   DelayedCall(ServiceController owner, String label, int mode) {
      this.owner = owner;
      this.label = label;
      this.mode = mode;
   }

   @Override
   public void run() {
      owner.dispatch(owner.state.current(), this.label, -1, mode);
   }
}
