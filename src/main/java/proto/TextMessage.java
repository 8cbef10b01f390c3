package proto;

import d.d.d.i_2;
import d.d.d.q;

import java.io.IOException;

/**
 * Immutable message with a single string field, text_. Instances come only from the static block
 * or from the NEW_MUTABLE_INSTANCE case, because the constructor is private.
 */
public final class TextMessage extends
        i_2<TextMessage, TextMessage.TextMessageBuilder> implements
        proto.TextMessageOrBuilder {
    /**
     * Can only be created through the NEW_BUILDER case. It always starts from defaultInstance.
     */
    public static final class TextMessageBuilder extends
            b_2<
                    TextMessage, TextMessageBuilder> implements
            TextMessageOrBuilder {
        private TextMessageBuilder() {
            super(defaultInstance);
        }


    }

    /**
     * Shared instance, returned by GET_DEFAULT_INSTANCE and used to seed builders and the parser.
     */
    private static final TextMessage defaultInstance;

    static {
        defaultInstance = new TextMessage();
        defaultInstance.f();
    }

    /**
     * An empty string counts as "not present" in the VISIT case.
     */
    private String text_ = "";

    private TextMessage() {
    }

    public static q<TextMessage> getParser() {
        return defaultInstance.d();
    }

    /**
     * Single dispatch point: the j_2 value picks the operation, and arg0 and arg1 are cast to
     * whatever that case expects. Any value without a case here throws
     * UnsupportedOperationException.
     */
    @Override
    protected final Object a(
            j_2 method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new TextMessage();
            }
            case IS_INITIALIZED: {
                return defaultInstance;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new TextMessageBuilder();
            }
            case VISIT: {
                k_2 visitor = (k_2) arg0;
                TextMessage other = (TextMessage) arg1;
                // Each side's presence flag is whether its text is non-empty.
                text_ = visitor.a(!text_.isEmpty(),
                        text_, !other.text_.isEmpty(), other.text_);
                i_3 unused = i_3.a;
                return this;
            }
            case MERGE_FROM_STREAM: {
                d.d.d.e_2 input =
                        (d.d.d.e_2) arg0;
                d.d.d.g_2 extensionRegistry =
                        (d.d.d.g_2) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Reads tags until tag 0 or until input.d rejects one.
                        int tag = input.q();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.d(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Repeated occurrences overwrite, so the last value read wins.
                            case 10: {
                                String s = input.p();

                                text_ = s;
                                break;
                            }
                        }
                    } catch (d.d.d.k_2 e) {
                        // Both failure paths attach this partial message and rethrow unchecked, so
                        // callers never see the checked types.
                        e.a(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        d.d.d.k_2 exception = new d.d.d.k_2(e.getMessage());
                        exception.a(this);
                        throw new RuntimeException(exception);
                    }
                }
            }
            // MERGE_FROM_STREAM has no return of its own, so it falls through to here and returns
            // defaultInstance.
            case GET_DEFAULT_INSTANCE: {
                return defaultInstance;
            }
            case GET_PARSER: {
                // The check outside the lock is valid only because parser is volatile. The second
                // check stops two threads from each building a parser.
                if (parser == null) {
                    synchronized (TextMessage.class) {
                        if (parser == null) {
                            parser = new c_2<>(
                                    defaultInstance);
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static volatile q<TextMessage> parser;
}
