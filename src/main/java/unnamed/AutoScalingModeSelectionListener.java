package unnamed;

/**
 * Told when the auto-scaling mode list changes its selection.
 */
public interface AutoScalingModeSelectionListener {
    void onSelectionChanged(int position);
}
