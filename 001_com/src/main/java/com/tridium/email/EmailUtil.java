/*
 * Converts between the Baja email model (a BEmail with a body, attachment parts and headers) and
 * JavaMail messages in both directions. fromMessage reads the sender, TO recipients, sent date and
 * subject. It then flattens the message content depth-first through extractContent into a list:
 * the first entry becomes the body and the rest become attachments. Finally it copies every raw
 * header. toMessage builds a CustomMimeMessage, sets addresses, subject and date, and wraps the
 * body and attachments in DataHandlers from getDataHandler, using a multipart only when
 * attachments exist. Text goes out as utf-8 and blobs as raw bytes with base64 transfer encoding.
 */
package com.tridium.email;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.activation.DataHandler;
import javax.baja.email.BBlobPart;
import javax.baja.email.BEmail;
import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailHeader;
import javax.baja.email.BEmailPart;
import javax.baja.email.BTextPart;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBlob;
import javax.mail.Address;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Internal class for Email API.
 */
public abstract class EmailUtil
{

  public static BEmail fromMessage(Message msg)
    throws Exception
  {
    BEmail mail = new BEmail();

    // getFrom is cast to InternetAddress[] and only the first sender is kept; a null address or
    // personal name becomes an empty string via str.
    InternetAddress[] addresses = (InternetAddress[])msg.getFrom();
    if (addresses != null)
    {
      mail.setFrom(BEmailAddress.make(
        str(addresses[0].getAddress()), str(addresses[0].getPersonal())));
    }

    // Only TO recipients are read here; a null array, meaning no TO header, yields
    // BEmailAddressList.DEFAULT in makeRecipients.
    Address[] recipients = msg.getRecipients(Message.RecipientType.TO);
    mail.setTo(makeRecipients(recipients));

    Date sentDate = msg.getSentDate();
    if (sentDate != null)
    {
      // When the message has no sent date, the BEmail's date is left unset.
      mail.setDate(BAbsTime.make(sentDate.getTime()));
    }

    mail.setSubject(str(msg.getSubject()));

    // first loop we build the text, html, and other attachments in an array
    ArrayList a = new ArrayList();
    // The top-level content type is passed only here; nested multipart parts go through the
    // three-argument overload, so their text parts are built without an explicit content type. The
    // name starts as the empty string.
    extractContent(a, msg.getContent(), "", msg.getContentType());

    // The list order follows the depth-first traversal, so a multipart holding a text part and
    // then a file gives a text body and one attachment.
    BEmailPart[] parts = (BEmailPart[])a.toArray(new BEmailPart[a.size()]);
    if (parts.length > 0)
    {
      // first part is the body
      mail.setBody(parts[0]);
    }
    if (parts.length > 1)
    {
      // and all the rest are attachments
      for (int i = 1; i < parts.length; i++)
      {
         // Attachments are added with a null name argument, in traversal order.
         mail.getAttachments().add(null, parts[i]);
      }
    }

    // Every raw header is copied into the BEmail's header list, including From, To and Subject,
    // which were already mapped above.
    Enumeration headers = msg.getAllHeaders();
    while (headers.hasMoreElements())
    {
      Header header = (Header)headers.nextElement();
      mail.getHeaders().addHeader(header.getName(), header.getValue());
    }
    return mail;
  }

  public static MimeMessage toMessage(BEmail mail, Session session)
    throws Exception
  {
    // CustomMimeMessage keeps the BEmail so that a Message-ID header set on it can shape the
    // generated Message-ID when JavaMail calls updateMessageID.
    MimeMessage msg = new CustomMimeMessage(mail, session);

    // The sender's address and personal name are passed straight to InternetAddress, whose
    // constructor encodes the personal name.
    msg.setFrom(new InternetAddress(mail.getFrom().getAddress(),
      mail.getFrom().getPersonal()));
    // addr converts each Baja list; an empty list gives an empty array.
    msg.addRecipients(Message.RecipientType.TO,
      addr(mail.getTo().getAddresses()));
    msg.addRecipients(Message.RecipientType.CC,
      addr(mail.getCc().getAddresses()));
    msg.addRecipients(Message.RecipientType.BCC,
      addr(mail.getBcc().getAddresses()));
    msg.setSubject(mail.getSubject(), CHARSET);

    // A null BAbsTime on the email means the current time is used as the sent date.
    if (!mail.getDate().isNull())
    {
      msg.setSentDate(new Date(mail.getDate().getMillis()));
    }
    else
    {
      msg.setSentDate(new Date(BAbsTime.now().getMillis()));
    }

    BEmailPart[] attParts = mail.getAttachments().getParts();
    // With attachments, the message becomes a multipart whose first part is the body; without
    // them, the body is set directly on the message.
    if (attParts.length != 0)
    {

      Multipart m = new MimeMultipart();

      MimeBodyPart p = new MimeBodyPart();

      // getDataHandler returns null for part types other than BTextPart and BBlobPart; such parts
      // are accepted only if their MIME type starts with text/, and their toString is then sent as
      // the text.
      DataHandler content = getDataHandler(mail.getBody());

      if (content != null)
      {
        // Blob handlers carry binary data, so they use base64; text handlers use quoted-printable.
        if (content instanceof BlobDataHandler)
        {
          p.setHeader("Content-Transfer-Encoding", "base64");
        }
        else
        {
          p.setHeader("Content-Transfer-Encoding", "quoted-printable");
        }

        p.setDataHandler(content);
      }
      else
      {
        if (mail.getBody().getMimeType().startsWith("text/"))
        {
          // text is always dumped as utf-8 with no byte order mark
          p.setHeader("Content-Transfer-Encoding", "quoted-printable");
          p.setText(mail.getBody().toString(), CHARSET);
        }
        else
        {
          // A non-text part with no data handler cannot be serialised, so conversion stops here
          // and reports the offending type.
          throw new IllegalArgumentException("Unsupported mime type: " +
                                             mail.getBody().getMimeType());
        }
      }

      m.addBodyPart(p);

      // add each attachemnt as a new part
      for (int i = 0; i < attParts.length; i++)
      {
        p = new MimeBodyPart();

        // The attachment's file name becomes the part's filename parameter.
        p.setFileName(attParts[i].getFileName());

        String mime = attParts[i].getMimeType();

        content = getDataHandler(attParts[i]);

        if (content != null)
        {
          if (content instanceof BlobDataHandler)
          {
            p.setHeader("Content-Transfer-Encoding", "base64");
          }
          else
          {
            // text is always dumped as utf-8 with no byte order mark
            p.setHeader("Content-Transfer-Encoding", "quoted-printable");
          }

          p.setDataHandler(content);
        }
        else
        {
          if (mime.startsWith("text/"))
          {
            // text is always dumped as utf-8 with no byte order mark
            p.setHeader("Content-Transfer-Encoding", "quoted-printable");
            p.setText(attParts[i].toString(), "utf-8");
          }
          else
          {
            throw new IllegalArgumentException("Unsupported mime type: " + mime);
          }
        }

        m.addBodyPart(p);
      }

      msg.setContent(m);
    }
    else // attParts.length == 0
    {

      //set headers and content in this case
      DataHandler content = getDataHandler(mail.getBody());

      if (content != null)
      {
        if (content instanceof BlobDataHandler)
        {
          msg.setHeader("Content-Transfer-Encoding", "base64");
        }
        else
        {
          msg.setHeader("Content-Transfer-Encoding", "quoted-printable");
        }

        // Without attachments, the single body is set directly on the message, so the message's
        // Content-Type comes from the handler's type.
        msg.setDataHandler(content);
      }
      else
      {
        if (mail.getBody().getMimeType().startsWith("text/"))
        {
          // text is always dumped as utf-8 with no byte order mark
          msg.setHeader("Content-Transfer-Encoding", "quoted-printable");
          msg.setText(mail.getBody().toString(), CHARSET);
        }
        else
        {
          throw new IllegalArgumentException(
            "Unsupported mime type: " + mail.getBody().getMimeType());
        }
      }
    }

    // Custom headers are added after the content; addHeader appends rather than replaces, so a
    // header already set by JavaMail gets a second value.
    BEmailHeader[] headers = mail.getHeaders().getHeaders();
    for (int i = 0; i < headers.length; i++)
    {
      msg.addHeader(headers[i].getHeaderName(), headers[i].getValue());
    }

    return msg;
  }

  /**
   * Maps a part to a handler. Text gets a TextDataHandler whose type carries the charset, so
   * text/plain becomes text/plain;charset=utf-8. Blobs get a BlobDataHandler over the bytes from
   * copyBytes. Any other part gives null.
   */
  private final static DataHandler getDataHandler(BEmailPart part)
  {
    if (part instanceof BTextPart)
    {
      // text always goes out as utf-8, declared by the charset parameter
      String text = ((BTextPart)part).getText();
      return new TextDataHandler(text, part.getMimeType() + ";charset=" + CHARSET);

    }
    else if (part instanceof BBlobPart)
    {
      byte[] data = ((BBlobPart)part).getBlob().copyBytes();
      return new BlobDataHandler(data, part.getMimeType());
    }
    else
    {
      return null;
    }
  }

  /**
   * data handler that only writes utf-8 bytes to the stream
   */
  private static class TextDataHandler extends DataHandler
  {
    public TextDataHandler(String utf16, String mimetype)
    {
      super(utf16, mimetype);
    }


    /**
     * Writes the string encoded as utf-8, so the bytes match the charset declared in the MIME type
     * regardless of the platform default.
     */
    public void writeTo(OutputStream out) throws IOException
    {
      String utf16 = (String)getContent();
      out.write(utf16.getBytes(CHARSET));    
    }
  }

  /**
   * data handler that only writes bytes to the stream
   */
  private static class BlobDataHandler extends DataHandler
  {
    public BlobDataHandler(byte[] bytes, String mimetype)
    {
      super(bytes, mimetype);
    }

    /**
     * Writes the stored bytes unchanged; the base64 transfer encoding set on the part does the
     * encoding.
     */
    public void writeTo(OutputStream out) throws IOException
    {
      byte[] bytes = (byte[])getContent();
      out.write(bytes);
    }
  }

  /**
   * Builds one InternetAddress per Baja address; the constructor throws
   * UnsupportedEncodingException if a personal name cannot be encoded.
   */
  private final static InternetAddress[] addr(BEmailAddress[] addresses)
    throws Exception
  {
    InternetAddress[] a = new InternetAddress[addresses.length];
    for (int i = 0; i < addresses.length; i++)
    {
      a[i] = new InternetAddress(addresses[i].getAddress(),
                                 addresses[i].getPersonal());
    }
    return a;
  }

  /**
   * Used for nested parts, where the part's file name serves as the name and no content type is
   * passed.
   */
  private final static void extractContent(List list, Object content,
                                           String applicationName)
    throws Exception
  {
    extractContent(list, content, applicationName, null);
  }

  // PRIVATE IMPL
  private final static void extractContent(List list, Object content,
                                           String applicationName,
                                           String contentType)
    throws Exception
  {
    // Strings become text parts; with a null content type, the two-argument BTextPart constructor
    // is used.
    if (content instanceof String)
    {
      // just a simple message
      if (contentType == null)
      {
        list.add(new BTextPart(str(applicationName), (String)content));
      }
      else
      {
        list.add(new BTextPart(str(applicationName), (String)content, contentType));
      }
    }
    else if (content instanceof InputStream)
    {
      // Streams are drained fully into memory in 1024-byte reads and stored as a blob part; an
      // empty stream gives an empty blob.
      InputStream in = (InputStream)content;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      for (int i = in.read(buf); i != -1; i = in.read(buf))
      {
        out.write(buf, 0, i);
      }
      BBlobPart att =
        new BBlobPart(str(applicationName), BBlob.make(out.toByteArray()));
      list.add(att);
    }
    else if (content instanceof MimeMultipart)
    {
      // Each body part is recursed on with its own file name, so nested multiparts are flattened
      // into the same list in order.
      MimeMultipart mp = (MimeMultipart)content;
      // recurse through the multiparts
      for (int i = 0; i < mp.getCount(); i++)
      {
        MimeBodyPart part = (MimeBodyPart)mp.getBodyPart(i);
        extractContent(list, part.getContent(), part.getFileName());
      }
    }
    else
    {
      // Any other content object stops the conversion, and the message names its class.
      throw new IllegalStateException(
        "Could not decode message content of type " +
        content.getClass().getName());
    }
  }

  private final static BEmailAddressList makeRecipients(Address[] addresses)
  {
    if (addresses == null)
    {
      return BEmailAddressList.DEFAULT;
    }
    InternetAddress[] addr = (InternetAddress[])addresses;
    BEmailAddress[] rec = new BEmailAddress[addr.length];
    for (int i = 0; i < addr.length; i++)
    {
      // Each address and personal name is copied, with nulls mapped to empty strings by str.
      rec[i] = BEmailAddress.make(str(addr[i].getAddress()),
                                  str(addr[i].getPersonal()));
    }
    return BEmailAddressList.make(rec);
  }

  private final static String str(String in)
  {
    // Maps null to the empty string so the Baja constructors never receive null.
    return (in == null ? "" : in);
  }

  private static final String CHARSET = "utf-8";

  /**
   * Builds the Message-ID from a pre-set Message-ID header of the email, if it has one.
   */

  private static class CustomMimeMessage extends MimeMessage
  {

    protected void updateMessageID() throws MessagingException
    {
      // see if the msg has any pre-set msg IDs
      BEmailHeader[] ids = mail.getHeaders().getHeader( "Message-ID" );

      if(ids.length > 0)
      {
        InternetAddress inetAddr = InternetAddress.getLocalAddress( session );

        // get the local address from the session
        String address = "user@localhost";
        if( inetAddr != null )
          address = inetAddr.getAddress();

        StringBuffer msgIdHeader = new StringBuffer();
        msgIdHeader.append( "<" );
        msgIdHeader.append( ids[0].getValue() );
        msgIdHeader.append( "." );
        msgIdHeader.append( address );
        msgIdHeader.append( "." + System.currentTimeMillis() );
        msgIdHeader.append( ">" );
        setHeader( "Message-ID", msgIdHeader.toString() );
      }
      else
        super.updateMessageID();
    }

    public CustomMimeMessage(BEmail mail, Session session)
    {
      super(session);
      this.mail = mail;
    }
    /**
     * Read by updateMessageID, which JavaMail calls while saving the message, after the
     * constructor has run.
     */
    BEmail mail;
  }
}
