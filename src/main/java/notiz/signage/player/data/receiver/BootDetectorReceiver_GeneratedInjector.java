package notiz.signage.player.data.receiver;

/**
 * Hilt's component implements this to fill BootDetectorReceiver's injected fields.
 */
public interface BootDetectorReceiver_GeneratedInjector {
  void injectBootDetectorReceiver(BootDetectorReceiver bootDetectorReceiver);
}
