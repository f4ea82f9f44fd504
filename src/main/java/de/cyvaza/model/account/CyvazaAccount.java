/*
 * Account model holding credential, contact, token and status fields. These are copied in and out
 * of DataValues maps and JSON objects and checked by the validateFor methods before login,
 * creation, password change or email change. _initialize sets empty defaults and takes device from
 * Application.device. Each validate method collects every failing rule into one ValidationResult
 * and throws it only if it holds errors, so callers see all messages at once. validateForCreate
 * reuses the login rules and adds its own.
 */
package de.cyvaza.model.account;

import de.cyvaza.app.Application;
import de.cyvaza.model.data.DataValues;
import de.cyvaza.model.data.ValidationResult;
import de.cyvaza.model.persistent.PersistentDataObject;
import de.cyvaza.model.persistent.PersistentDataObjectImpl;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CyvazaAccount extends PersistentDataObjectImpl implements PersistentDataObject, Serializable {

    private static final long serialVersionUID = -7858975875338441633L;
    public static final String KIND = "Account";
    public static final String USERNAME = "username";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String PASSWORD2 = "password2";
    public static final String PASSWORD_OLD = "passwordOld";
    public static final String CREATE = "create";
    public static final String VERIFIED = "verified";
    public static final String TERMS = "terms";
    private static final String DEVICE = "device";
    private static final String TOKEN = "token";
    private static final String TOKEN_EXPIRATION_TIME = "token_exp";
    private String username;
    private String password;
    private String password2;
    private String passwordOld;
    private String email;
    private String token;
    /**
     * Epoch milliseconds, compared with System.currentTimeMillis in isTokenExpired.
     */
    private Long tokenExpirationTime;
    /**
     * Has no setter; after initialization it changes only through mapFrom or fromJSON.
     */
    private String device;
    private Long create;
    private boolean verified;
    private boolean terms;

    public CyvazaAccount() {
    }

    @Override
    public void _initialize() {
        super._initialize();
        this.username = "";
        this.password = "";
        this.password2 = "";
        this.passwordOld = "";
        this.email = "";
        this.token = "";
        // With 0, the token counts as expired until a real expiration time is set.
        this.tokenExpirationTime = 0l;
        this.device = Application.device;
        this.create = 0l;
        this.terms = false;
        this.verified = false;
    }

    @Override
    public void _destroy() {
        super._destroy();
    }

    @Override
    public String getKind() {
        return KIND;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String name) {
        this.username = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword2() {
        return password2;
    }

    public void setPassword2(String password2) {
        this.password2 = password2;
    }

    public String getPasswordOld() {
        return passwordOld;
    }

    public void setPasswordOld(String passwordOld) {
        this.passwordOld = passwordOld;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getTokenExpirationTime() {
        return tokenExpirationTime;
    }

    public void setTokenExpirationTime(Long time) {
        this.tokenExpirationTime = time;
    }

    /**
     * Expired means strictly earlier than now: an expiration equal to the current millisecond is
     * not yet expired.
     */
    public boolean isTokenExpired() {
        return tokenExpirationTime < System.currentTimeMillis();
    }

    public String getDevice() {
        return device;
    }

    public boolean getTerms() {
        return terms;
    }

    public void setTerms(boolean terms) {
        this.terms = terms;
    }

    public long getCreate() {
        return create;
    }

    public void setCreate(long create) {
        this.create = create;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * Because isLocked always returns false, the result equals isVerified.
     */
    public boolean isActive() {
        return (isLocked()) ? false : isVerified();
    }

    public boolean isLocked() {
        return false;
    }

    /**
     * Reads this class's keys, then hands the same map to the superclass so its fields are read
     * too.
     */
    @Override
    public void mapFrom(DataValues map) {
        setUsername(map.getAsString(USERNAME));
        setPassword(map.getAsString(PASSWORD));
        setPassword2(map.getAsString(PASSWORD2));
        setPasswordOld(map.getAsString(PASSWORD_OLD));
        setEmail(map.getAsString(EMAIL));
        setToken(map.getAsString(TOKEN));
        setTokenExpirationTime(map.getAsLong(TOKEN_EXPIRATION_TIME));
        this.device = map.getAsString(DEVICE);
        this.create = map.getAsLong(CREATE);
        this.terms = map.getAsBoolean(TERMS);
        this.verified = map.getAsBoolean(VERIFIED);
        super.mapFrom(map);
    }

    @Override
    public DataValues mapTo(DataValues map) {
        map.put(USERNAME, this.username);
        map.put(PASSWORD, this.password);
        map.put(PASSWORD2, this.password2);
        map.put(PASSWORD_OLD, this.passwordOld);
        map.put(EMAIL, this.email);
        map.put(TOKEN, this.token);
        map.put(TOKEN_EXPIRATION_TIME, this.tokenExpirationTime.longValue());
        map.put(DEVICE, this.device);
        map.put(CREATE, this.create.longValue());
        map.put(TERMS, this.terms);
        map.put(VERIFIED, this.verified);
        return super.mapTo(map);
    }

    @Override
    public String asJSON(JSONObject jo) {
        // A null argument yields a fresh object, so callers may pass null just to get the JSON
        // text.
        if (jo == null) {
            jo = new JSONObject();
        }
        // The superclass adds its entries to the same object before the account keys are written.
        super.asJSON(jo);
        try {
            jo.put(USERNAME, this.username);
            jo.put(PASSWORD, this.password);
            jo.put(PASSWORD2, this.password2);
            jo.put(PASSWORD_OLD, this.passwordOld);
            jo.put(EMAIL, this.email);
            jo.put(TOKEN, this.token);
            jo.put(TOKEN_EXPIRATION_TIME, this.tokenExpirationTime);
            jo.put(DEVICE, this.device);
            jo.put(CREATE, this.create);
            jo.put(TERMS, this.terms);
            jo.put(VERIFIED, this.verified);
        } catch (JSONException e) {
            // JSONException is wrapped so the method keeps the unchecked signature of
            // Model.asJSON.
            throw new RuntimeException(e);
        }
        return jo.toString();
    }

    @Override
    public void fromJSON(JSONObject jo) {
        this.username = jo.optString(USERNAME);
        this.password = jo.optString(PASSWORD);
        this.password2 = jo.optString(PASSWORD2);
        this.passwordOld = jo.optString(PASSWORD_OLD);
        this.email = jo.optString(EMAIL);
        this.token = jo.optString(TOKEN);
        this.tokenExpirationTime = jo.optLong(TOKEN_EXPIRATION_TIME);
        this.device = jo.optString(DEVICE);
        this.create = jo.optLong(CREATE);
        this.terms = jo.optBoolean(TERMS);
        this.verified = jo.optBoolean(VERIFIED);
    }

    /**
     * Parses the text as a JSON object first; malformed text surfaces as a RuntimeException
     * wrapping the JSONException.
     */
    public void fromJSON(String txt) {
        try {
            fromJSON(new JSONObject(txt));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The rules are: username required, 5 to 32 characters inclusive, letters or digits only;
     * password required; terms accepted. For example, "abcd" fails the length rule and "abc_de"
     * fails the character rule. An empty username gets only the required message, because the
     * length checks skip it and the character loop accepts an empty string.
     */
    public void validateForLogin() throws ValidationResult {
        ValidationResult vr = new ValidationResult();
        if (isEmpty(username)) {
            vr.addError(USERNAME, "Bitte geben Sie einen Benutzername an!");
        }
        if (!isEmpty(username) && username.length() < 5) {
            vr.addError(USERNAME, "Der Benutzername muss mindestens 5 Zeichen lang sein!");
        }
        if (!isEmpty(username) && username.length() > 32) {
            vr.addError(USERNAME, "Der Benutzername darf nicht länger als 32 Zeichen sein!");
        }
        // Character.isLetterOrDigit accepts Unicode letters and digits, not only ASCII.
        if (!isLetterOrDigit(username)) {
            vr.addError(USERNAME, "Der Benutzername darf nur aus alphanumerische Zeichen bestehen!");
        }
        if (isEmpty(password)) {
            vr.addError(PASSWORD, "Bitte geben Sie ein Passwort an!");
        }
        if (!terms) {
            vr.addError(TERMS, "Bitte lesen und akzeptieren Sie die Nutzungsbedingungen!");
        }
        if (!vr.isValid()) {
            throw vr;
        }
    }

    /**
     * Starts from the login errors, or from a fresh result if login passed, and adds the create
     * rules to it. An empty password therefore yields two PASSWORD messages, one from each method.
     */
    public void validateForCreate() throws ValidationResult {
        ValidationResult vr;
        try {
            validateForLogin();
            vr = new ValidationResult();
        } catch (ValidationResult e) {
            vr = e;
        }
        if (isEmpty(password)) {
            vr.addError(PASSWORD, "Passwort darf nicht leer sein!");
        }
        // The repeat check runs only when a password exists, so an empty password does not also
        // report a mismatch.
        if (!isEmpty(password) && !password.equals(password2)) {
            vr.addError(PASSWORD2, "Passwort Wiederholung ist nicht identisch!");
        }
        if (isEmpty(email)) {
            vr.addError(EMAIL, "Sie müssen eine gültige eMail-Adresse angeben!");
        }
        if (!vr.isValid()) {
            throw vr;
        }
    }

    /**
     * Unlike create, this does not apply the login rules, so username and terms are not checked.
     */
    public void validateForChangePassword() throws ValidationResult {
        ValidationResult vr = new ValidationResult();
        if (isEmpty(passwordOld)) {
            vr.addError(PASSWORD_OLD, "Passwort darf nicht leer sein!");
        }
        if (isEmpty(password)) {
            vr.addError(PASSWORD, "Das neue Passwort darf nicht leer sein!");
        }
        if (!isEmpty(password) && !password.equals(password2)) {
            vr.addError(PASSWORD2, "Passwort Wiederholung ist nicht identisch!");
        }
        if (!vr.isValid()) {
            throw vr;
        }
    }

    /**
     * Checks presence only; the email format is not examined here.
     */
    public void validateForChangeEmail() throws ValidationResult {
        ValidationResult vr = new ValidationResult();
        if (isEmpty(password)) {
            vr.addError(PASSWORD, "Bitte geben sie Ihr Passwort an!");
        }
        if (isEmpty(email)) {
            vr.addError(EMAIL, "Bitte geben sie eine neue eMail-Adresse an!");
        }
        if (!vr.isValid()) {
            throw vr;
        }
    }

    /**
     * Null and zero length count as empty; whitespace-only strings do not.
     */
    protected boolean isEmpty(String str) {
        return (str == null) ? true : (str.length() == 0) ? true : false;
    }

    protected boolean isLetterOrDigit(String str) {
        for (char c : str.toCharArray()) {
            if (!Character.isLetterOrDigit(c)) {
                return false;
            }
        }
        return true;
    }
}
