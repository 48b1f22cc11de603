/*
 * Copies each given dependency into the matching MyApp field, one static method per field; no
 * argument is null-checked, so a null is stored as given.
 */
package ir.velvania.mresalat;

import ir.velvania.mresalat.ui.utils.ChatItemHost;

import ir.velvania.mresalat.services.SocketService;
import kotlinx.coroutines.CoroutineScope;

// Sets the injected fields of MyApp.
public abstract class AppFieldBinder {
   public static void injectApplicationScope(MyApp receiver,
         CoroutineScope applicationScope) {
      receiver.applicationScope = applicationScope;
   }

   public static void injectNetworkConnectionManager(MyApp receiver,
         ChatItemHost networkConnectionManager) {
      receiver.networkConnectionManager = networkConnectionManager;
   }

   /**
    * Stores the dagger.Lazy wrapper itself; no SocketService is fetched until get() is called on
    * it.
    */
   public static void injectStompSocketManagerProvider(MyApp receiver, dagger.Lazy<SocketService> stompSocketManagerProvider) {
      receiver.stompSocketManagerProvider = stompSocketManagerProvider;
   }
}
