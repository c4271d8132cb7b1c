/*
 * Builds and sends one plain-text mail through JavaMail, optionally with a file attached. The
 * content is multipart, with the text as part 0 and any attachment as part 1. Messaging and file
 * errors are logged at SEVERE and swallowed, so callers never see a mail failure.
 */
package services;

import dto.DtoEmailAddress;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailService {

    // the SMTP server is taken from the JavaMail system properties (mail.smtp.host, mail.smtp.port)
    public static void SendMail(String message, String subject, DtoEmailAddress toAddress, String attachmentPath, boolean isAttached) {
        try {
            // A new Session is built from the JVM system properties on every send, so setting the
            // SMTP host and port beforehand redirects the next mail, as the tests do.
            MimeMessage mail = new MimeMessage(Session.getInstance(System.getProperties()));
            mail.setFrom(new InternetAddress(toAddress.getFrom()));
            // InternetAddress.parse accepts a comma-separated list and adds one TO recipient for
            // each address.
            mail.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toAddress.getTo()));
            mail.setSubject(subject);

            MimeBodyPart body = new MimeBodyPart();
            body.setText(message);
            Multipart content = new MimeMultipart(body);
            // attachmentPath is read only when isAttached is true. An unreadable file raises
            // IOException, which is logged, and the mail is not sent.
            if (isAttached) {
                MimeBodyPart attachment = new MimeBodyPart();
                attachment.attachFile(attachmentPath);
                content.addBodyPart(attachment);
            }
            mail.setContent(content);

            // Transport.send returns only after the server accepts the message; a rejection throws
            // MessagingException, which is then logged.
            Transport.send(mail);
        } catch (MessagingException | IOException ex) {
            Logger.getLogger(EmailService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
