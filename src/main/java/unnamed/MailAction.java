/*
 * Names the actions that can be taken on a mail, plus DEFAULT.
 */
package unnamed;

public enum MailAction {
	REPLY,
	REPLAY_ALL,
	TRANSPOND,
	DRAFT,
	DELETE,
	REPLAY_WITH_ATTACHMENT,
	REPLAY_ALL_WITH_ATTACHMENT,
	SHARE,
	DEFAULT,
	;
}
