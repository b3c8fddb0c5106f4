/*
 * Looks up a saved draft on an IMAP server: it searches a folder by sent date, prefetches
 * envelopes and UIDs, then returns the first hit that matches the draft. A hit matches on
 * Message-ID, or failing that on the same sent time and sender address. The result is null when
 * the folder is null, draftId is empty, or nothing matches.
 */
package unnamed;

import android.text.TextUtils;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import jakarta.mail.FetchProfile;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.UIDFolder;
import jakarta.mail.search.SentDateTerm;

import java.util.Date;

public class SearchEmailUtils {
   public static IMAPMessage searchIMAPMessage(IMAPFolder folder, String fromAddress, long sendTime, String draftId) throws MessagingException {
      IMAPMessage imapMessage = null;
      if (folder == null || TextUtils.isEmpty(draftId)) {
         return imapMessage;
      }

      SentDateTerm term;
      // The numbers are jakarta.mail ComparisonTerm constants: 1 is LE, searching messages sent up
      // to now, and 3 is EQ, searching for the given send time.
      if (sendTime <= 0L) {
         Logger3.info("SearchEmailUtils", "searchIMAPMessage sendTime <= 0. ", true);
         term = new SentDateTerm(1, new Date(System.currentTimeMillis()));
      } else {
         Logger3.info("SearchEmailUtils", "searchIMAPMessage sendTime > 0. ", true);
         term = new SentDateTerm(3, new Date(sendTime));
      }

      Message[] messageArr = folder.search(term);
      FetchProfile profile = new FetchProfile();
      profile.add(FetchProfile.Item.ENVELOPE);
      profile.add(UIDFolder.FetchProfileItem.UID);
      // Fetching envelope and UID in one batch lets the later getMessageID, getSentDate and
      // getSender calls use fetched data instead of one request per message.
      folder.fetch(messageArr, profile);
      if (messageArr != null && messageArr.length > 0) {
         Message[] candidates = messageArr;
         int count = messageArr.length;

         for(int index = 0; index < count; ++index) {
            Message message = candidates[index];
            // The loop stops at the first match, so among several candidates the earliest in
            // search order is returned.
            if (isSameDraftMessage(message, fromAddress, draftId, sendTime)) {
               imapMessage = (IMAPMessage)message;
               break;
            }
         }
      }

      return imapMessage;
   }

   public static boolean isSameDraftMessage(Message message, String email, String draftId, long sendTime) {
      if (TextUtils.isEmpty(draftId)) {
         Logger3.info("SearchEmailUtils", "isSameDraftMessage draftMessageId is null", true);
         return false;
      } else {
         IMAPMessage imapMessage = null;
         if (message instanceof IMAPMessage) {
            imapMessage = (IMAPMessage)message;
         }

         if (imapMessage == null) {
            Logger3.info("SearchEmailUtils", "isSameDraftMessage imapMessage is null", true);
            return false;
         } else {
            boolean result = false;

            try {
               // draftId is known non-empty here, so a message without a Message-ID simply
               // compares unequal.
               if (draftId.equals(imapMessage.getMessageID())) {
                  Logger3.info("SearchEmailUtils", "isSameDraftMessage success", true);
                  return true;
               }

               // Fallback match needs exact millisecond equality of sent times and equal addresses
               // after both go through AddressNickUtils.getAddress2.
               if (imapMessage.getSentDate() != null && sendTime == imapMessage.getSentDate().getTime() && AddressNickUtils.getAddress2(email).equals(AddressNickUtils.getAddress2(imapMessage.getSender().toString()))) {
                  result = true;
               }
            } catch (MessagingException e) {
               // A server error is logged and treated as no match.
               Logger3.error("SearchEmailUtils", "isSameDraftMessage MessagingException" + e.getMessage(), true);
            }

            return result;
         }
      }
   }
}
