package unnamed;

/**
 * Told by KeyboardVisibilityDetector when the soft keyboard shows or hides.
 */
public interface KeyboardListener {
	void onKeyboardShown(boolean keyboardShown);
}
