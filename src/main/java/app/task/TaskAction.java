/*
 * A single action with no arguments and no result.
 */
package app.task;

public interface TaskAction {

    void run();
}
