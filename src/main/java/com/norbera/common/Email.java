/*
 * Builds an HTML e-mail body by appending markup to a single string. InitEmail must come first
 * because it replaces the body with the doctype, head and title heading; InitTable opens a table
 * that row and column calls fill until FinishTable closes it, and one FinishEmail closes the
 * document. Caller text is inserted unescaped, and StartColumn and EndColumn must be paired by the
 * caller.
 */
package com.norbera.common;

import android.content.Context;
import android.util.Log;

public class Email
{

  /**
   * Used by PushTableRow, PushColumnThumb and PushColumnStar.
   */
  public static final String EMAIL_STAR_CHAR = "&#9733"; // star char html code

  /**
   * Accumulated markup; every method extends it by string concatenation except InitEmail, which
   * resets it.
   */
  String body = "";

  /**
   * Adds two full-width rows: the title on a blue background, then the subheader.
   */
  void PushTableHeader(String title, String img, String subheader)
  {

    body += "<tr>\n";
    body += "  <td colspan=\"3\" bgcolor=\"#3399CC\" class=\"ItemTitle\">\n";
    body += "<h3><color=\"#3399CC\">";
    body += title;
    body += "</color></h3></td>\n";
    body += "</tr>\n";
    body += "<tr>\n";
    body += "  <td colspan=\"3\" class=\"subheader\">\n";
    body += subheader;
    body += "  <br/>\n";
    body += "  </td>\n";
    body += "</tr>\n";
  }

  void PushTableContact(String to, String address, String email, String phone, String url, String note)
  {
    body += "<tr>\n";
    body += "  <td colspan=\"3\" class=\"subheader\"><b>\n";
    if (to != null)
    {
      body += to;
    }
    body += "  <br/></td>\n";
    body += "</tr>\n";
    body += "<tr>\n";

    body += "  <td colspan=\"3\" class=\"subheader\"><b>\n";
    if (address != null)
    {
      body += address;
    }

    body += "  <br/></td>\n";
    body += "</tr>\n";
    body += "<tr>\n";
    body += "  <td colspan=\"3\" class=\"subheader\"><b>\n";

    if (phone != null)
    {
      body += "  <div style=\"color:#505050;font-style:italic;text-decoration:none;\">";
      body += "    <a href=\"";
      body += "tel://";
      body += phone;
      body += "\">";
      body += phone;
      body += "\n";
      body += "    </a>";
      body += "  </div>";
    }
    if (email != null)
    {
      body += "  <div style=\"color:#505050;font-style:italic;text-decoration:none;\">";
      body += "    <a href=\"";
      body += "mailto:";
      body += email;
      body += "\">";
      body += email;
      body += "\n";
      body += "    </a>";
      body += "  </div>";
    }
    if (url != null)
    {
      body += "  <div style=\"color:#505050;font-style:italic;text-decoration:none;\">";
      body += "    <a href=\"";
      body += "http://";
      body += url;
      body += "\">";
      body += url;
      body += "\n";
      body += "    </a>";
      body += "  </div>";
    }
    if (note != null)
    {
      body += "  <div style=\"color:#505050;font-style:italic;text-decoration:none;\">";
      body += note; 
      body += "\n";
      body += "  </div>";
    }
    body += "  </b></td>\n";
    body += "</tr>\n";
  }

  void PushRow(String str)
  {
    body += "<tr colspan=\"3\">\n";
    body += "  <td>";
    body += str;
    body += "  </td>\n";
    body += "</tr>\n";
  }

  /**
   * link must not be null. A non-empty link adds a cell with imgalt as link text and opens the
   * content cell; showStar puts the star before content.
   */
  void PushTableRow(String c1, String link, String img, String imgalt, String content,
      boolean showStar)
  {

    body += "  <tr>\n";
    body += "  <td width=\"20\" align=\"left\">";
    body += c1;
    body += "  </td>\n";
    if (link.length() > 0)
    {
      body += "  <td width=\"90\"><p><a href=\"";
      body += link;
      body += "\">";
      if (imgalt != null)
        body += imgalt;
      body += "</a></p>";

      body += "  <td >\n";
    }
    if (showStar)
    {
      body += EMAIL_STAR_CHAR;
      body += " \n";
    }

    body += content;
    body += "  </td>\n";
    body += "</tr>\n";
  }

  void Break()
  {
    body += "<br/>\n";
  }

  void BreakWithLine()
  {
    body += "------------------------------------<br/>";
  }

  /**
   * StartColumn and EndColumn wrap the PushColumn cells into one table row.
   */
  void StartColumn()
  {
    body += "<tr>\n";
  }

  void PushColumnString(String str)
  {
    body += "  <td align=\"left\" valign=\"top\">\n";
    body += str;
    body += "  </td>\n";
  }

  /**
   * imgalt is the link text; the cell is left open, so the next output lands in the same cell.
   */
  void PushColumnImg(String link, String img, String imgalt)
  {
    body += "  <td width=\"90\" valign=\"top\"><a href=\"";
    body += link;
    body += "\">";
    body += imgalt;
    body += "</a><br/>";
  }

  void PushColumnThumb()
  {
    body += "  <td width=\"30\" valign=\"top\">\n";
    body += EMAIL_STAR_CHAR;
    body += " \n";
    body += "  </td>\n";
  }

  /**
   * Emits the same 30-wide cell as PushColumnThumb but empty, so rows with and without a star line
   * up.
   */
  void PushColumnNoThumb()
  {
    body += "  <td width=\"30\" valign=\"top\">\n";
    body += "  </td>\n";
  }

  void PushColumnStar()
  {
    body += "  <td valign=\"top\">\n";
    body += EMAIL_STAR_CHAR;
    body += " \n";
    body += "  </td>\n";
  }

  void EndColumn()
  {
    body += "</tr>\n";
  }

  /**
   * Discards anything built earlier.
   */
  void InitEmail(String title)
  {
    body = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">";
    body += "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n";
    body += "<head>\n";
    body += "<style type=\"text/css\">\n";
    body += "</style>\n";
    body += "</head>\n";
    body += "<body>\n";
    body += "<br />\n";
    body += " <h1 style=\"color:#3399CC;\">";
    body += title;
    body += "</h1>\n";
  }

  void InitTable(String title)
  {
    body += "<br/><h1 style=\"color:#505050;font-style:italic;\">";
    body += title;
    body += "</h1>\n";
    body += "------------------------------------<br/>";
    body += "<table width=\"100%\" border=\"0\" cellspacing=\"2\">\n";
  }

  void FinishTable()
  {
    body += "</table>\n";
    body += "<hr style=\"color:#c00;background-color:#c00;height:1px;border:none;\" /><br />\n";
  }

  /**
   * Appends the EP_USERPROFILE_POWERED_BY define in grey, right-aligned, then closes the document;
   * in debug builds the whole body is logged.
   */
  String FinishEmail(Context context)
  {
    body += "<p align=\"right\"><font color=\"gray\">";
    String poweredby;
    
    poweredby = ApplicationData.GetDefine(context, "EP_USERPROFILE_POWERED_BY");
    
    body += poweredby;
    body += "</font></p>\n";
    body += "</body>\n";
    body += "</html>\n";

    if (ApplicationData.EP_DEBUG)
      Log.i("Email", body);

    return body;

  }

  /**
   * Appends the attribution link, led by EPLocal string 96, and closes the document only when both
   * from and fromHtml are non-null; otherwise body is returned unchanged and unclosed.
   */
  String FinishEmail(String from, String fromHtml)
   {
   if (from != null && fromHtml != null)
   {      
     body += "<p align=\"right\"><font color=\"gray\">";
     body += EPLocal.GetString(96);
     body += " <a href=\"";
     body += fromHtml;
     body += "\">";
     body += from;
     body += "</a></font></p>\n";
     body += "</body>\n";
     body += "</html>\n";
   }
   
   return body;
   
}
  
  /**
   * Returns the body as built so far, without closing any tags.
   */
  String GetEmail()
  {
    return body;
  }

}
