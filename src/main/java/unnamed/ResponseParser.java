package unnamed;

/**
 * Reads the Message-ID that an SMTP server names in its reply to a sent mail, as in
 * "250 2.0.0 OK <id@host> [Hostname=...]".
 */
public class ResponseParser {
    public static String extractMessageId(String response) {
        if (response == null) {
            return "";
        }
        int start = response.indexOf('<');
        int end = response.indexOf('>', start + 1);
        return start < 0 || end < 0 ? "" : response.substring(start, end + 1);
    }
}
