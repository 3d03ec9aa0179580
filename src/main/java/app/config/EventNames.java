/*
 * Holds event names as string constants for Google and Facebook login failures, Facebook login
 * cancellation, payment start and showing the login selection view.
 */
package app.config;

public class EventNames
{
    public static final String googleLoginError = "google_login_error";
    public static final String googleLoginHttpError = "google_login_http_error";
    public static final String facebookLoginError = "facebook_login_error";
    public static final String facebookLoginCancel = "facebook_login_cancel";
    public static final String facebookLoginHttpError = "facebook_login_http_error";
    public static final String paymentStart = "payment_start";
    public static final String showSelectLoginView = "show_select_login_view";
}
