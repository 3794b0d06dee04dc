/*
 * Holds contact fields and converts them to and from MECARD text, the format used for contact
 * barcodes. Setters and Decode fill the string fields, which start empty, and Encode writes them
 * back out with N given as last name then first name. Decode overwrites only the fields its input
 * names, so values set earlier survive for keys the string lacks.
 */
package com.norbera.common;

import android.util.Log;

import java.util.ArrayList;

public class MECard {

    int max = 0;
    String firstName = new String();
    String lastName = new String();
    String email = new String();
    String org = new String();
    String phone = new String();
    String title = new String();
    String url = new String();
    String note = new String();

    /**
     * Limit Encode falls back to when it is given zero or a negative size.
     */
    static public final int MECARD_MAX_CHAR_LIMIT = 512;

    public MECard()
    {
    }
    public void SetFirstName(String str) { firstName = str; }
    public void SetLastName(String str) { lastName = str; }
    public void SetOrg(String str) { org = str; }
    public void SetTitle(String str) { title = str; }
    public void SetEmail(String str) { email = str; }
    public void SetPhone(String str) { phone = str; }
    public void SetURL(String str) { url = str; }
    public void SetNote(String str) { note = str; }

    public String GetFirstName() { return(firstName); }
    public String GetLastName() { return(lastName); }
    public String GetOrg() { return(org); }
    public String GetTitle() { return(title); }
    public String GetEmail() { return(email); }
    public String GetPhone() { return(phone); }
    public String GetURL() { return(url); }
    public String GetNote() { return(note); }

    /**
     * Returns false when the text does not start with the MECARD tag, or when N does not have
     * exactly two comma parts; fields assigned before such a failure keep their new values.
     * Unknown keys are skipped.
     */
    public boolean Decode(String inStr)
    {
        // Fields are split on ';', then each into key and value at its first ':'
        String[] fields = inStr.split(";");
        ArrayList<String> pieces = new ArrayList<String>();
        for(int f=0;f<fields.length;f++)
            for(String piece : fields[f].split(":", f==0 ? 3 : 2))
                pieces.add(piece);
        String[] stuff = pieces.toArray(new String[0]);
        if(stuff.length > 0)
        {   // verify MeCard string is in proper format
            if(!stuff[0].equals("MECARD"))
            {   // Let user know that input is not in correct MeCard format
                Log.e("MECard","Invalid format, MECARD missing");
                return(false);
            }

            int len = stuff.length;
            // Steps two at a time from index 1 and stops before a key that has no value after it.
            for(int i=1;i<(len-1) && (i+1)<stuff.length;i+=2)
            {   // Decode firstname & lastname (MeCard reverses first/last name)
                if(stuff[i].equals("N"))
                {   // Names should be of the form "LastName,FirstName"
                    // Doe,John gives last name Doe and first name John; a lone Doe or Doe,John,Jr
                    // fails the two-part check.
                    String[] names = stuff[i+1].split(",");
                    if(names.length != 2)
                    {   // Let user know format for name is invalid
                        Log.e("MECard","Invalid name, requires two fields");
                        return(false);
                    }
                    lastName = names[0];
                    firstName = names[1];
                }
                else if(stuff[i].equals("ORG"))
                {
                    org = stuff[i+1];
                }
                else if(stuff[i].equals("TEL"))
                {   // Decode phone
                    phone = stuff[i+1];
                }
                else if(stuff[i].equals("EMAIL"))
                {   // Decode email
                    email = stuff[i+1];
                }
                else if(stuff[i].equals("TITLE"))
                {   // Decode title
                    title = stuff[i+1];
                }
                else if(stuff[i].equals("URL"))
                {   // Decode url
                    url = stuff[i+1];
                }
                else if(stuff[i].equals("NOTE"))
                {   // Decode note
                    note = stuff[i+1];
                }
            }
        }
        return true;
    }
    /**
     * Appends N, EMAIL, ORG, TEL, TITLE, URL and NOTE in that order, writing empty values as bare
     * keys. It stops after the first field that pushes the text past the limit, so the result can
     * exceed the limit by that field plus the closing ;;.
     */
    public String Encode(int maxSize)
    {   // Create MECARD string from stored values
        String  mecard = new String();
        max = MECARD_MAX_CHAR_LIMIT;
        if(maxSize>0)
            max = maxSize;

        mecard="MECARD:";
        // Note reversal of last name/first name
        mecard += "N:"+lastName+","+firstName;
        mecard += ";EMAIL:"+email;
        // Example with limit 20 and name Doe, John: MECARD:N:Doe,John is 17 characters and adding
        // ;EMAIL: makes 24, so this returns MECARD:N:Doe,John;EMAIL:;; and drops the remaining
        // fields.
        if(mecard.length()>max)
            return (mecard+";;");       // Add ;; to make barcode complete barcode format
        mecard +=";ORG:"+org;
        if(mecard.length()>max)
            return (mecard+";;");
        mecard +=";TEL:"+phone;
        if(mecard.length()>max)
            return (mecard+";;");
        mecard +=";TITLE:"+title;
        if(mecard.length()>max)
            return (mecard+";;");
        mecard +=";URL:"+url;
        if(mecard.length()>max)
            return (mecard+";;");
        mecard +=";NOTE:"+note;
        if(mecard.length()>max)
            return (mecard+";;");

        mecard += ";;";

        return(mecard);
    }

}
