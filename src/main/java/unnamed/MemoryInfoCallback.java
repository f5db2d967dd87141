package unnamed;

/**
 * Receives memory figures in MiB: total, used and free.
 */
public interface MemoryInfoCallback {

	public void onMemoryInfo(ColorScale stats);
}
