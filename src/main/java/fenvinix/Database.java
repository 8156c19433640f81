package fenvinix;

/**
 * An open database handed out by a DatabaseHelper.
 */
interface Database {
}
