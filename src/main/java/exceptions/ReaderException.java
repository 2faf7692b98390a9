package exceptions;

/**
 * A reader step that could not be completed, such as loading a chapter.
 */
public class ReaderException extends Exception {
}
