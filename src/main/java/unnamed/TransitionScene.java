/*
 * Records the current scene in the root view's tag, and exit runs exitAction only while this scene
 * is still that root's current scene.
 */
package unnamed;

import android.view.ViewGroup;

public class TransitionScene {
    public ViewGroup sceneRoot;
    public Runnable exitAction;

    public static TransitionScene getCurrentScene(ViewGroup sceneRoot) {
        return (TransitionScene) sceneRoot.getTag(R.id.transition_current_scene);
    }

    public static void setCurrentScene(ViewGroup sceneRoot, TransitionScene transitionScene) {
        sceneRoot.setTag(R.id.transition_current_scene, transitionScene);
    }

    public void exit() {
        if (getCurrentScene(sceneRoot) == this && exitAction != null) {
            exitAction.run();
        }
    }
}
