/*
 * Mutable holder for one mail's fields, exposed both as public fields and through getters and
 * setters that read and write those fields directly with no checks, so both access paths always
 * see the same value.
 */
package unnamed;

public class MailInfo {
	public String mailId;
	public String subject;
	public String summary;
	public String recipients;
	public String sender;
	/**
	 * The date is kept as free text and is not parsed, so whatever format the caller supplies is
	 * stored unchanged.
	 */
	public String date;
	/**
	 * status and priority are raw ints with no range check; any meaning comes from the callers.
	 */
	public int status;
	public int priority;
	public String bodyText;
	/**
	 * Stored as given; a negative value is not rejected.
	 */
	public int attachmentCount;

	public String getSubject(){
		return subject;
	}

	public void setSubject(String subject){
		this.subject = subject;
	}

	public String getSummary(){
		return summary;
	}

	public void setSummary(String summary){
		this.summary = summary;
	}

	public String getRecipients(){
		return recipients;
	}

	public void setRecipients(String recipients){
		this.recipients = recipients;
	}

	public String getSender(){
		return sender;
	}

	public void setSender(String sender){
		this.sender = sender;
	}

	public String getDate(){
		return date;
	}

	public void setDate(String date){
		this.date = date;
	}

	public int getStatus(){
		return status;
	}

	public void setStatus(int status){
		this.status = status;
	}

	public int getPriority(){
		return priority;
	}

	public void setPriority(int priority){
		this.priority = priority;
	}

	public String getBodyText(){
		return bodyText;
	}

	public void setBodyText(String bodyText){
		this.bodyText = bodyText;
	}

	public int getAttachmentCount(){
		return attachmentCount;
	}

	public void setAttachmentCount(int attachmentCount){
		this.attachmentCount = attachmentCount;
	}

	public String getMailId(){
		return mailId;
	}

	public void setMailId(String mailId){
		this.mailId = mailId;
	}

	public void setLabel(String label){
		// the value is not kept
	}

	public void setTimestamp(long timestamp){
		// the value is not kept
	}
}
