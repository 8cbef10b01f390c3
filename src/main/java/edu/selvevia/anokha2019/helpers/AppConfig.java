/*
 * Process-wide static state shared by the screens: session credentials and token, the signed-in
 * user's profile, and cached Lumiere speakers and Eventide artists. Nothing here resets these
 * fields; a new value simply overwrites the old one.
 */
package edu.selvevia.anokha2019.helpers;

import java.util.ArrayList;

import org.json.JSONObject;

import app.ui.models.Artist;
import app.ui.models.SpeakerItem;

public class AppConfig
{
    public static final String FAVOURITES_KEY = "favourites";

    // Session
    public static String token;
    public static String email;
    public static String password;
    public static boolean loggedIn;

    // Signed-in user
    public static int userId;
    public static String userName;
    public static String anokhaId;
    public static String userEmail;
    public static String phoneNumber;
    public static String college;
    public static String lumiereId;

    // Lumiere and Eventide pages
    public static JSONObject speakersJson;
    /**
     * The speaker fragments index this list by their "choice" argument, so it must be filled
     * before they are created.
     */
    public static ArrayList<SpeakerItem> speakers;
    public static JSONObject eventideJson;
    public static ArrayList<Artist> artists;
}
