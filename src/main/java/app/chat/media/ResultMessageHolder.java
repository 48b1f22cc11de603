/*
 * Holds one process-wide message string, empty at start, that FollowUserAdapter sets and later
 * reads when rebinding.
 */
package app.chat.media;

public abstract class ResultMessageHolder {
   private static String message = "";

   public static final String getMessage() {
      return message;
   }

   public static final void setMessage(String newMessage) {
      message = newMessage;
   }

}
