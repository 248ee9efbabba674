/*
 * Runnable base that holds a frame, an action code and a name; its own run does nothing.
 */
package JAuto.ui;

class updRunnableT implements Runnable {

    uiT		ui;
    char	action;
    String	name;

    updRunnableT() {
    }

    public void run(){}
}
