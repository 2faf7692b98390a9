package constants;

/**
 * Settings of the catalogue requests.
 */
public class ServiceConstants {

    /**
     * Root URL of the book server, ending in "/"; the requests append "services/api/…". The host
     * sets it; it names no server of its own.
     */
    public static String SERVICE_SERVER_ROOT = "";
}
