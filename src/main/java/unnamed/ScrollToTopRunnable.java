package unnamed;

//a runnable, which concerned with the SCROLLVIEW - returns to the top.
class ScrollToTopRunnable implements Runnable{
	final NetworkFragment fragment;
	
	ScrollToTopRunnable(NetworkFragment networkfragment){
		fragment = networkfragment;
	}
		
	@Override
	public void run() {
		fragment.scrollView.scrollTo(0, 0);
	}
}
