package de.cyvaza.app.config;

import de.cyvaza.app.Application;
import de.cyvaza.lifecycle.AbstractLifecycle;

import java.text.DateFormat;
import java.util.Date;

public class Info extends AbstractLifecycle {

    private Setting root;
    
    private Setting ls;

    // Informationen
    public static final String INFO   = "info";
    public static final String VERSION   = "version";

    // Basis-URL
    public static final String WWW = "www.marktplatz.example";
    public static final String BASE = "http://" + WWW;
    
    @Override
    protected void _initialize() {
        root = new Setting("root");
        root.setTitle("Info");

        Setting s = new Setting("Version");
        s.setSubtitle(Application.version);
        s.setEnabled(false);
        root.addChild(s);

        // Kept in a field because this is the only entry whose subtitle changes after creation;
        // its key equals Settings.ALLG_LAST_SYNC.
        ls = new Setting("allg.lastsync");
        ls.setTitle("Last Sync");
        ls.setEnabled(false);
        root.addChild(ls);

        s = new Setting("Account");
        s.setSubtitle(Application.userid);
        s.setEnabled(false);
        root.addChild(s);

        s = new Setting("Website");
        s.setSubtitle("<b><a href='" + BASE + "'>" + WWW + "</a></b>");
        s.setEnabled(false);
        s.setIsHtml(true);
        root.addChild(s);

        s = new Setting("Nutzungsbedingungen");
        s.setSubtitle("<b><a href='" + BASE + "/_simple.jsp?page=_terms.jsp'>" + WWW + "/_terms.jsp</a></b>");
        s.setEnabled(false);
        s.setIsHtml(true);
        root.addChild(s);

        s = new Setting("Copyright");
        s.setSubtitle("(c) 2010, marktplatz gmbh, Cologne, Germany");
        s.setEnabled(false);
        root.addChild(s);
    }
    
    @Override
    protected void _open() {
        super._open();
        Setting set = Application.settings.get(Settings.ALLG_LAST_SYNC);
        // Shows -- when the settings tree has no last-sync node.
        String s = set == null ?
                   "--" :
                   set.getValue();
        ls.setSubtitle(s);
    }
    
    public void updateLastSync() {
        // Formats with the default locale's date-time style. putValue then also triggers save.
        DateFormat df = DateFormat.getDateTimeInstance();
        String value = df.format(new Date());
        ls.setSubtitle(value);
        Application.settings.putValue(Settings.ALLG_LAST_SYNC, value);
    }
    
    
    public Setting getRootNode() {
        return root;
    }
    
    public Setting get(String key) {
        // Finds children by the hash code of the key, the same scheme Settings.get uses.
        return root.getNode(key.hashCode());
    }

}
