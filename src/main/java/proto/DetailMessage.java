package proto;

import d.d.d.i_2;
import d.d.d.q;

import java.io.IOException;

/**
 * Immutable message with string, long and int scalar fields and a repeated list of TextMessage
 * items. Only the getters shown are public.
 */
public final class DetailMessage extends
        i_2<DetailMessage, DetailMessage.DetailMessageBuilder> implements
        proto.DetailMessageOrBuilder {
    /**
     * Can only be created through the NEW_BUILDER case. It always starts from defaultInstance.
     */
    public static final class DetailMessageBuilder extends
            b_2<
                    DetailMessage, DetailMessageBuilder> implements
            DetailMessageOrBuilder {
        private DetailMessageBuilder() {
            super(defaultInstance);
        }


    }

    /**
     * Same dispatch scheme as TextMessage. Cases without their own return fall through, and any
     * unlisted operation throws.
     */
    @Override
    protected final Object a(
            j_2 method,
            Object arg0,
            Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new DetailMessage();
            }
            case IS_INITIALIZED: {
                return defaultInstance;
            }
            case MAKE_IMMUTABLE: {
                // Only items_ gets extra work here; every other field is a plain value or a
                // String.
                items_.l();
                return null;
            }
            case NEW_BUILDER: {
                return new DetailMessageBuilder();
            }
            case VISIT: {
                k_2 visitor = (k_2) arg0;
                DetailMessage other = (DetailMessage) arg1;
                // Presence is inferred from the value. Empty strings and zero numbers count as
                // absent, so an explicit zero or "" cannot be told apart from unset.
                name_ = visitor.a(!name_.isEmpty(),
                        name_, !other.name_.isEmpty(), other.name_);
                description_ = visitor.a(!description_.isEmpty(),
                        description_, !other.description_.isEmpty(), other.description_);
                startTime_ = visitor.a(startTime_ != 0L, startTime_, other.startTime_ != 0L, other.startTime_);
                location_ = visitor.a(!location_.isEmpty(),
                        location_, !other.location_.isEmpty(), other.location_);
                endTime_ = visitor.a(endTime_ != 0L, endTime_, other.endTime_ != 0L, other.endTime_);
                duration_ = visitor.a(duration_ != 0L, duration_, other.duration_ != 0L, other.duration_);
                imageUrl_ = visitor.a(!imageUrl_.isEmpty(),
                        imageUrl_, !other.imageUrl_.isEmpty(), other.imageUrl_);
                category_ = visitor.a(!category_.isEmpty(),
                        category_, !other.category_.isEmpty(), other.category_);
                organizer_ = visitor.a(!organizer_.isEmpty(),
                        organizer_, !other.organizer_.isEmpty(), other.organizer_);
                contact_ = visitor.a(!contact_.isEmpty(),
                        contact_, !other.contact_.isEmpty(), other.contact_);
                website_ = visitor.a(!website_.isEmpty(),
                        website_, !other.website_.isEmpty(), other.website_);
                priority_ = visitor.a(priority_ != 0, priority_, other.priority_ != 0, other.priority_);
                // The list is passed whole, with no presence flags.
                items_ = visitor.a(items_, other.items_);
                // presenceBits merge only for this one visitor. Any other visitor leaves them as
                // they were.
                if (visitor == i_3.a) {
                    presenceBits |= other.presenceBits;
                }
                return this;
            }
            // Every scalar case overwrites its field, so the last occurrence wins. The items case
            // appends instead.
            case MERGE_FROM_STREAM: {
                d.d.d.e_2 input =
                        (d.d.d.e_2) arg0;
                d.d.d.g_2 extensionRegistry =
                        (d.d.d.g_2) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.q();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Unknown tags go to input.d. A false result ends the loop the same
                            // way tag 0 does.
                            default: {
                                if (!input.d(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                String s = input.p();

                                name_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.p();

                                description_ = s;
                                break;
                            }
                            case 24: {
                                long ll = input.h();

                                startTime_ = ll;
                                break;
                            }
                            case 34: {
                                String s = input.p();

                                location_ = s;
                                break;
                            }
                            case 40: {
                                long ll = input.h();

                                endTime_ = ll;
                                break;
                            }
                            case 48: {
                                long ll = input.h();

                                duration_ = ll;
                                break;
                            }
                            case 58: {
                                String s = input.p();

                                imageUrl_ = s;
                                break;
                            }
                            case 66: {
                                String s = input.p();

                                category_ = s;
                                break;
                            }
                            case 74: {
                                String s = input.p();

                                organizer_ = s;
                                break;
                            }
                            case 82: {
                                String s = input.p();

                                contact_ = s;
                                break;
                            }
                            case 90: {
                                String s = input.p();

                                website_ = s;
                                break;
                            }
                            case 96: {
                                int in = input.d();

                                priority_ = in;
                                break;
                            }
                            case 106: {
                                // Before the first add, items_ is replaced with i_2.a(items_)
                                // whenever m() reports false. Items keep their arrival order.
                                if (!items_.m()) {
                                    items_ = i_2.a(items_);
                                }
                                items_.add(input.a(
                                        TextMessage.getParser(), extensionRegistry));
                                break;
                            }
                        }
                    } catch (d.d.d.k_2 e) {
                        e.a(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        d.d.d.k_2 exception = new d.d.d.k_2(e.getMessage());
                        exception.a(this);
                        throw new RuntimeException(exception);
                    }
                }
            }
            // Also reached by fall-through once the stream loop ends.
            case GET_DEFAULT_INSTANCE: {
                return defaultInstance;
            }
            case GET_PARSER: {
                // Double-checked lazy creation. This is correct only because parser is volatile.
                if (parser == null) {
                    synchronized (DetailMessage.class) {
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

    public String getName() {
        return name_;
    }

    private static final DetailMessage defaultInstance;

    static {
        defaultInstance = new DetailMessage();
        defaultInstance.f();
    }

    /**
     * Changed only by the VISIT merge shown here.
     */
    private int presenceBits;
    private String name_ = "";
    private String description_ = "";
    private long startTime_;
    private String location_ = "";
    private long endTime_;
    private long duration_;
    private String imageUrl_ = "";
    private String category_ = "";
    private String organizer_ = "";
    private String contact_ = "";
    private String website_ = "";
    private int priority_;
    /**
     * Starts as i_2.h(). The stream case may swap it before appending.
     */
    private d.d.d.j_2.a_2<TextMessage> items_ = i_2.h();

    private DetailMessage() {
    }

    /**
     * Zero both when the value is unset and when it was sent as 0.
     */
    public long getDuration() {
        return duration_;
    }

    public String getLocation() {
        return location_;
    }

    public long getStartTime() {
        return startTime_;
    }

    public long getEndTime() {
        return endTime_;
    }

    public String getDescription() {
        return description_;
    }

    /**
     * Parses the whole array against defaultInstance.
     */
    public static DetailMessage parseFrom(byte[] array) {
        return i_2.a(defaultInstance, array);
    }

    private static volatile q<DetailMessage> parser;
}
