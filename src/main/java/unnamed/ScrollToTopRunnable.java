package unnamed;

//a runnable, which concerned with the SCROLLVIEW - returns to the top.
class ScrollToTopRunnable implements Runnable{
	final NetworkFragment fragment;
	
	ScrollToTopRunnable(NetworkFragment networkfragment){
		fragment = networkfragment;
	}
		
	@Override
	public void run() {
		// Scrolls to the view's own top offset within its parent, not to a fixed 0.
		fragment.scrollView.scrollTo(0, fragment.scrollView.getTop());
	}
}
