/*
 * Global layout listener that infers whether the soft keyboard is open by comparing the root
 * view's height with the window's visible frame. It notifies its KeyboardListener only when that
 * inferred state changes.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener{
	final NetworkFragment networkFragment;
	
	private final KeyboardListener listener;
	private final View rootView;
	private final Rect visibleFrame;
	
	/**
	 * Starts false, so the first callback fires when the keyboard first appears, not on a first
	 * layout with it hidden.
	 */
	private boolean keyboardVisible;
	
	private static final int KEYBOARD_VIS_THRESHOLD = 100;
	
	KeyboardVisibilityDetector(NetworkFragment networkfragment,View view, KeyboardListener keyboardListener){
		networkFragment = networkfragment;
		rootView = view;
		listener = keyboardListener;		
		visibleFrame = new Rect();
	}
	
	@Override
	public void onGlobalLayout() {		
		rootView.getWindowVisibleDisplayFrame(visibleFrame);
		
		// With a root height of 1920 and a visible frame of 0..1100, the delta is 820, which
		// exceeds 100, so the keyboard counts as visible.
		int visibleDelta = rootView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);		
		boolean keyboardVisibility = visibleDelta > KEYBOARD_VIS_THRESHOLD;
		
		if(keyboardVisibility != keyboardVisible){
			keyboardVisible = keyboardVisibility;
			listener.onKeyboardShown(keyboardVisibility);			
		}			
	}	
}
