// Stand-in for JDIC's Message: an e-mail for Desktop.mail to hand to the mail program.
package org.jdesktop.jdic.desktop;

import java.util.List;

public class Message {
	String subject, body;
	List<String> attachments = List.of(), toAddrs = List.of();

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setAttachments(List<String> attachments) {
		this.attachments = attachments;
	}

	public void setToAddrs(List<String> toAddrs) {
		this.toAddrs = toAddrs;
	}
}
