/*
 * Picks an executor for an action code by testing bit flags in a fixed order (folder, message,
 * send, move, edit), so the first matching test wins. An empty account, or a code with none of
 * these bits, falls back to a shared no-op executor.
 */
package unnamed;

import jakarta.mail.MessagingException;

public class ActionTaskExecutorFactory {
   /**
    * Shared no-op instance returned for every rejected request; its execute only logs.
    */
   public static final ActionTaskExecutor EMPTY_EXECUTOR = new ActionTaskExecutor("") {
      @Override
      public void execute(ActionTask task, ActionTaskCallback context) throws MessagingException {
         Logger3.info("ActionTaskExecutorFactory", "empty executor.", true);
      }
   };

   /**
    * A code with several flags resolves by test order: 3 (bits 1 and 2) yields a folder executor
    * and 65 (bits 1 and 64) a move executor.
    */
   public static ActionTaskExecutor createExecutor(int actionType, String account) {
      ActionTaskExecutor executor;
      if (!ObjectUtils.isEmpty(account)) {
         if (isFolderAction(actionType)) {
            executor = new FolderActionExecutor(account);
         } else if (isMessageAction(actionType)) {
            executor = new MessageActionExecutor(account);
         } else if (isSendAction(actionType)) {
            executor = new SendActionExecutor(account);
         } else if (isMoveAction(actionType)) {
            executor = new MoveMessageExecutor(account);
         } else {
            if (!isEditAction(actionType)) {
               Logger3.error("ActionTaskExecutorFactory", "unsupported actionType: " + actionType, true);
               // Codes such as 0 or 128 reach here and get the no-op executor.
               return EMPTY_EXECUTOR;
            }

            executor = new ClearFolderExecutor(account);
         }
      } else {
         Logger3.error("ActionTaskExecutorFactory", "account is empty", true);
         executor = EMPTY_EXECUTOR;
      }

      return executor;
   }

   public static boolean isEditAction(int task) {
      return (task & 64) == 64;
   }

   public static boolean isMoveAction(int task) {
      return (task & 1) == 1;
   }

   public static boolean isSendAction(int task) {
      return (task & 32) == 32;
   }

   public static boolean isFolderAction(int task) {
      // True when either bit is set, so 2, 4 and 6 all count as folder actions.
      return (task & 2) == 2 || (task & 4) == 4;
   }

   public static boolean isMessageAction(int task) {
      return (task & 8) == 8 || (task & 16) == 16;
   }
}
