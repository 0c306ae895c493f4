/*
 * Keeps one process-wide stack of activities. Adding pushes to the top, removing drops an activity
 * from wherever it sits, and moveToTop pushes an activity that is already tracked again, so it
 * becomes the last.
 */
package ui;

import java.util.Stack;

public class ActivityManager {
    static Stack<BaseActivity> stack = new Stack<>();

    public static void clearStack() {
        stack.clear();
    }

    public static void removeActivity(BaseActivity activity) {
        stack.remove(activity);
    }

    public static void addActivity(BaseActivity activity) {
        stack.push(activity);
    }

    public static void moveToTop(BaseActivity context) {
        if (stack == null) {
            return;
        }
        if (!stack.contains(context)) {
            return;
        }
        stack.remove(context);
        addActivity(context);
    }
}
