package notiz.signage.player.data.service;

/**
 * Hilt's component implements this to fill SocketService's injected fields.
 */
public interface SocketService_GeneratedInjector {
  void injectSocketService(SocketService socketService);
}
