package unnamed;

/**
 * The experience-plan screen as its presenter sees it.
 */
public interface ExperienceCallback {
    /**
     * The server took the new state: 1 joined, 0 left.
     */
    void onExperienceStateChanged(int experienceState);

    /**
     * The change failed: show the state the account still has.
     */
    void refreshSwitchState();
}
