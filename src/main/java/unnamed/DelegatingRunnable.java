/*
 * Adapts a ServiceController to Runnable, so each run() call invokes its dispatch() method.
 */
package unnamed;

class DelegatingRunnable implements Runnable {

    final ServiceController target;

    DelegatingRunnable(ServiceController controller) {
        this.target = controller;
    }

    @Override
    public void run() {
        target.dispatch();
    }

}
