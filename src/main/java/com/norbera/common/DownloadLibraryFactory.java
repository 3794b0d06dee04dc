/*
 * Turns one library.xml element into an item: "lib" entries become nested DownloadLibrary objects,
 * "xpub" entries DownloadLibraryXpub, and anything else a plain DownloadLibraryItem under the
 * parent's base path. Each built item is registered with the parent so its download events reach
 * it; a null element gives null.
 */
package com.norbera.common;

import android.content.Context;

public class DownloadLibraryFactory {
    public static DownloadLibraryItem BuildDownloadLibraryItem(
        Context context, NorbeRaElement element,
        DownloadLibrary downloadLib)
    {
      DownloadLibraryItem item = null;
      if(element != null) {
        String url =
            element.GetAttribute("url");

        boolean download =
            element.GetAttribute("download").equals("true");

        boolean local =
            element.GetAttribute("local").equals("true");

        String type = element.GetAttribute("type");

        // An empty path attribute falls back to the "s" attribute.
        String path = element.GetAttribute("path");
        if (path.length() == 0) {
          path = element.GetAttribute("s");
        }

        if (type.equals("lib")) {
          item = new DownloadLibrary(context, url, download, local, path,
              type, downloadLib.external, downloadLib, "");
          item.Register(downloadLib);
        } else if (type.equals("xpub")) {
          item = new DownloadLibraryXpub(context, path, url, downloadLib.external, downloadLib);
          item.Register(downloadLib);
        } else {
          item = new DownloadLibraryItem(context, url, download,
              local, path, downloadLib.GetBasePath(), "",
              downloadLib);
          item.Register(downloadLib);
        }
    }
    return item;
  }
}
