package apps.haunted.face.maker.pro;

/**
 * Asked to close its screen.
 */
public interface FinishListener {
    void requestFinish();
}
