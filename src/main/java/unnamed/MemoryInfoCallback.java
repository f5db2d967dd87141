package unnamed;

/**
 * Receives memory figures in MiB: red total, green used, blue free.
 */
public interface MemoryInfoCallback {

	public void onMemoryInfo(ColorScale stats);
}
