/*
 * Builds MessageViewModel instances for Dagger by pulling a SocketClient and a DeviceInfoUtils
 * from their providers on each get call. Every call therefore creates a new view model, while the
 * providers decide whether those dependencies are shared.
 */
package notiz.signage.player.ui.fragments.message;

import dagger.internal.Factory;

import javax.inject.Provider;

import notiz.signage.player.data.SocketClient;
import notiz.signage.player.data.utils.DeviceInfoUtils;

public final class MessageViewModel_Factory implements Factory<MessageViewModel> {
  private final Provider<SocketClient> mSocketProvider;

  private final Provider<DeviceInfoUtils> mDeviceInfoUtilsProvider;

  public MessageViewModel_Factory(Provider<SocketClient> mSocketProvider,
      Provider<DeviceInfoUtils> mDeviceInfoUtilsProvider) {
    this.mSocketProvider = mSocketProvider;
    this.mDeviceInfoUtilsProvider = mDeviceInfoUtilsProvider;
  }

  @Override
  public MessageViewModel get() {
    return newInstance(mSocketProvider.get(), mDeviceInfoUtilsProvider.get());
  }

  public static MessageViewModel_Factory create(Provider<SocketClient> mSocketProvider,
      Provider<DeviceInfoUtils> mDeviceInfoUtilsProvider) {
    return new MessageViewModel_Factory(mSocketProvider, mDeviceInfoUtilsProvider);
  }

  /**
   * This is the single constructor call, reached without providers. Because get delegates here, a
   * change to MessageViewModel's constructor only needs updating in this method.
   */
  public static MessageViewModel newInstance(SocketClient mSocket,
      DeviceInfoUtils mDeviceInfoUtils) {
    return new MessageViewModel(mSocket, mDeviceInfoUtils);
  }
}
