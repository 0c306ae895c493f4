/*
 * Callbacks a page reports through: loading, dismissal and a result path.
 */
package ui;

public interface PageCallback {
    void onResult(String path);
    void onLoading();
    void onDismiss();
}
