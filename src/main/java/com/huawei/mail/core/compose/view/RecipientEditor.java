/*
 * Builds the compose screen's sender, To, Cc and Bcc rows as one vertical layout and wires the
 * three ContactPickerView token fields to shared focus, input, token and error listeners.
 * Construction inflates the layout, collapses Cc/Bcc to zero height and attaches the listeners.
 * The suggestion adapter is created only after loadRecentRecipients has queried the stored
 * addresses and posted back to the view, and the pickers get their adapter and drop-down settings
 * at that point. Per-field empty flags roll up into one empty state, reported only when it flips.
 * Focus flags pick which field is scrolled into view when suggestions appear.
 */
package com.huawei.mail.core.compose.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.mail.common.database.EntityAddress;
import com.huawei.mail.common.tokenautocomplete.HwRecipient;
import com.huawei.mail.common.tokenautocomplete.PetalTokenCompleteTextView;
import com.huawei.mail.common.tokenautocomplete.Recipient;
import com.huawei.mail.core.compose.widget.ContactPickerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.AccountCache;
import unnamed.EmailDomains;
import unnamed.FilterableArrayAdapter;
import unnamed.ViewExpander;
import unnamed.AddressNickUtils;
import unnamed.ObjectUtils;
import unnamed.ReportManager;
import unnamed.ColorRes;
import unnamed.DimenRes;
import unnamed.LayoutDirectionUtils;
import unnamed.DrawableResources;
import unnamed.Logger3;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.ResourceUtils;
import unnamed.ManagerProvider;
import unnamed.RecipientType;
import unnamed.AccountManager;
import unnamed.DisplayUtils;
import unnamed.UiUtils;
import unnamed.AddressQueryCallback;
import unnamed.ContactInsertHelper;
import unnamed.StringIds;

public class RecipientEditor extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "RecipientEditor";

    /**
     * Set from outside through setParentScrollView; while it is null, scrollToShowField returns
     * early and no scrolling adjustment happens.
     */
    public ScrollView parentScrollView;

    public View toRecipientLayout;

    public View ccRecipientLayout;

    public View bccRecipientLayout;

    /**
     * Clickable row whose id onClick matches to toggle the Cc/Bcc rows.
     */
    public View expandCcBccLayout;

    public View senderLayout;

    public ImageButton expandCcBccButton;

    public ImageButton addToButton;

    public ImageButton addCcButton;

    public ImageButton addBccButton;

    public TextView senderValueText;

    public ContactPickerView toRecipientPicker;

    public ContactPickerView ccRecipientPicker;

    public ContactPickerView bccRecipientPicker;

    /**
     * Shared by all three pickers and created only in initRecipientAdapter, so it stays null until
     * recent recipients have loaded; refreshAdapter checks for that.
     */
    public ArrayAdapter<HwRecipient> recipientAdapter;

    /**
     * Starts false to match the zero-height rows set by collapseCcBcc in initViews; only
     * animateCcBccExpansion flips it.
     */
    public boolean expanded = false;

    /**
     * Written by the focus listeners; adjustFocusedViewPosition tests these in To, Cc, Bcc order,
     * so the first true flag decides which field is scrolled.
     */
    public boolean toFocused;

    public boolean ccFocused;

    public boolean bccFocused;

    /**
     * Suggestion entries built from the queried addresses, sorted by raw address string; it is the
     * backing array given to the adapter and to each picker.
     */
    public HwRecipient[] recipients;

    public List<OnRecipientChangeListener> recipientChangeListeners = new ArrayList<>();

    public List<OnRecipientTextListener> recipientTextListeners = new ArrayList<>();

    /**
     * Its keys are the query input for queryAddresses; initViews replaces the empty map with the
     * primary manager's account info.
     */
    public HashMap<String, AccountCache> addressCache = new HashMap<>();

    public OnGotoContactsListener gotoContactsListener;

    public OnSelectSenderListener selectSenderListener;

    /**
     * Drop-down width in pixels; 0 means unset, in which case setupPicker leaves the picker's own
     * width.
     */
    public int pickerWidth;

    /**
     * Static, so it is shared by every instance; onLoaded sets it so that an editor initialized
     * later still triggers a load.
     */
    public static boolean recentLoadPending;

    /**
     * Static and set at the end of initViews; lets onLoaded load immediately once any instance has
     * been built.
     */
    public static boolean viewInitialized;

    /**
     * True while the field's typed text is empty; starting true matches an empty field so the
     * input listeners report only real changes.
     */
    public boolean toEmpty = true;

    public boolean ccEmpty = true;

    public boolean bccEmpty = true;

    /**
     * Last value sent to emptyStateListener; starting true means the first report happens only
     * when some field receives text.
     */
    public boolean lastEmptyState = true;

    public OnEmptyStateChangedListener emptyStateListener;

    public Context context;

    /**
     * One instance serves all three pickers; the labels are resolved from resources on each call
     * rather than cached.
     */
    public PetalTokenCompleteTextView.GetTokenEditDialogOperateListsInterface tokenOperateOptions =
            new PetalTokenCompleteTextView.GetTokenEditDialogOperateListsInterface() {
                @Override
                public String[] getOperateLists() {
                    return new String[]{
                            getContext().getString(StringIds.petal_mail_recepient_copy),
                            getContext().getString(StringIds.petal_mail_recipient_edit),
                            getContext().getString(StringIds.petal_mail_dialog_delete)
                    };
                }
            };

    /**
     * On gaining focus the root view's background is repainted and the add-contact button shown;
     * on losing focus the button is hidden. The flag is stored first so later position checks see
     * it.
     */
    public PetalTokenCompleteTextView.FocusChangeListener toFocusListener = new PetalTokenCompleteTextView.FocusChangeListener() {
        @Override
        public void onFocusChanged(boolean focus) {
            Logger3.log(TAG, "mRecipientsFocusListener focus : " + focus, true);
            toFocused = focus;
            if (focus) {
                getRootView().setBackgroundColor(getContext().getResources().getColor(ColorRes.petal_mail_color_bg_primary));
                addToButton.setVisibility(VISIBLE);
            } else {
                addToButton.setVisibility(GONE);
            }
        }
    };

    public PetalTokenCompleteTextView.FocusChangeListener ccFocusListener = new PetalTokenCompleteTextView.FocusChangeListener() {
        @Override
        public void onFocusChanged(boolean focus) {
            Logger3.log(TAG, "mCcRecipientsFocusListener focus : " + focus, true);
            ccFocused = focus;
            if (focus) {
                getRootView().setBackgroundColor(getContext().getResources().getColor(ColorRes.petal_mail_color_bg_primary));
                addCcButton.setVisibility(VISIBLE);
            } else {
                addCcButton.setVisibility(GONE);
            }
        }
    };

    public PetalTokenCompleteTextView.FocusChangeListener bccFocusListener = new PetalTokenCompleteTextView.FocusChangeListener() {
        @Override
        public void onFocusChanged(boolean focus) {
            Logger3.log(TAG, "mBccRecipientsFocusListener focus : " + focus, true);
            bccFocused = focus;
            if (focus) {
                getRootView().setBackgroundColor(getContext().getResources().getColor(ColorRes.petal_mail_color_bg_primary));
                addBccButton.setVisibility(VISIBLE);
            } else {
                addBccButton.setVisibility(GONE);
            }
        }
    };

    /**
     * Only a flip between empty and non-empty reaches updateEmptyState. Example: typing "a" sets
     * toEmpty false and reports; typing "ab" next returns early; clearing to "" sets it true and
     * reports again.
     */
    public PetalTokenCompleteTextView.OnInputChangedListener toInputChangedListener = new PetalTokenCompleteTextView.OnInputChangedListener() {
        @Override
        public void onInputChanged(CharSequence charSequence) {
            if (TextUtils.isEmpty(charSequence)) {
                if (!toEmpty) {
                    toEmpty = true;
                } else {
                    return;
                }
            } else {
                if (toEmpty) {
                    toEmpty = false;
                } else {
                    return;
                }
            }
            updateEmptyState();
        }
    };

    /**
     * Same flip-only rule as the To listener, applied to ccEmpty.
     */
    public PetalTokenCompleteTextView.OnInputChangedListener ccInputChangedListener = new PetalTokenCompleteTextView.OnInputChangedListener() {
        @Override
        public void onInputChanged(CharSequence charSequence) {
            if (TextUtils.isEmpty(charSequence)) {
                if (!ccEmpty) {
                    ccEmpty = true;
                } else {
                    return;
                }

            } else {
                if (ccEmpty) {
                    ccEmpty = false;
                } else {
                    return;
                }
            }
            updateEmptyState();
        }
    };

    /**
     * Same flip-only rule as the To listener, applied to bccEmpty.
     */
    public PetalTokenCompleteTextView.OnInputChangedListener bccInputChangedListener =
            new PetalTokenCompleteTextView.OnInputChangedListener() {
                @Override
                public void onInputChanged(CharSequence charSequence) {
                    if (TextUtils.isEmpty(charSequence)) {
                        if (!bccEmpty) {
                            bccEmpty = true;
                        } else {
                            return;
                        }
                    } else {
                        if (bccEmpty) {
                            bccEmpty = false;
                        } else {
                            return;
                        }
                    }
                    updateEmptyState();
                }
            };

    /**
     * Each constructor stores the context before initViews, which reads it for string resources.
     */
    public RecipientEditor(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RecipientEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RecipientEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Order matters: views must be inflated and found before the pickers are configured, and
     * collapseCcBcc and setupListeners need the layouts and buttons already bound.
     */
    public final void initViews() {
        // Replaced before anything else so the address query, which reads these keys, never sees
        // the empty initial map.
        addressCache = ManagerProvider.getPrimaryManager().getAllAccountInfo();
        this.setOrientation(VERTICAL);
        // Attaches the inflated layout to this view, so the findViewById calls below search it.
        inflate(getContext(), LayoutRes2.view_recipient_editor, this);
        toRecipientLayout = findViewById(IdRes.recipient_layout);
        ccRecipientLayout = findViewById(IdRes.cc_recipient_layout);
        bccRecipientLayout = findViewById(IdRes.bcc_recipient_layout);
        toRecipientPicker = findViewById(IdRes.recipient_contact_view);
        TextView from = findViewById(IdRes.sender_recipient_tv);
        // Labels come from format strings filled with an empty argument.
        from.setText(context.getResources().getString(StringIds.petal_mail_write_addressor, ""));
        TextView to = findViewById(IdRes.recipient_tv);
        to.setText(context.getResources().getString(StringIds.petal_mail_write_recipients, ""));
        TextView cc = findViewById(IdRes.cc_recipient_tv);
        cc.setText(context.getResources().getString(StringIds.petal_mail_write_copy_to, ""));
        TextView bcc = findViewById(IdRes.bcc_recipient_tv);
        bcc.setText(context.getResources().getString(StringIds.petal_mail_copy_to_bcc, ""));
        ccRecipientPicker = findViewById(IdRes.cc_recipient_contact_view);
        bccRecipientPicker = findViewById(IdRes.bcc_recipient_contact_view);
        senderValueText = findViewById(IdRes.sender_recipient_value_tv);
        expandCcBccLayout = findViewById(IdRes.compose_expand_cc_bcc_layout);
        senderLayout = findViewById(IdRes.sender_recipient_layout);
        expandCcBccButton = findViewById(IdRes.compose_expand_cc_bcc_btn);
        addToButton = findViewById(IdRes.add_contacts_btn);
        addCcButton = findViewById(IdRes.add_contacts_cc_btn);
        addBccButton = findViewById(IdRes.add_contacts_bcc_btn);
        // The three pickers get identical dialog background, dialog width and token margin
        // settings.
        toRecipientPicker.setTokenEditDialogBackgroundDrawable(ResourceUtils.getDrawable(getContext(), DrawableResources.boxchange_background));
        ccRecipientPicker.setTokenEditDialogBackgroundDrawable(ResourceUtils.getDrawable(getContext(), DrawableResources.boxchange_background));
        bccRecipientPicker.setTokenEditDialogBackgroundDrawable(ResourceUtils.getDrawable(getContext(), DrawableResources.boxchange_background));
        toRecipientPicker.setTokenEditDialogWidth(getResources().getDimensionPixelSize(DimenRes.m_85_dp));
        ccRecipientPicker.setTokenEditDialogWidth(getResources().getDimensionPixelSize(DimenRes.m_85_dp));
        bccRecipientPicker.setTokenEditDialogWidth(getResources().getDimensionPixelSize(DimenRes.m_85_dp));
        toRecipientPicker.setTokenRightMargin((int) getResources().getDimension(DimenRes.m_6_dp));
        ccRecipientPicker.setTokenRightMargin((int) getResources().getDimension(DimenRes.m_6_dp));
        bccRecipientPicker.setTokenRightMargin((int) getResources().getDimension(DimenRes.m_6_dp));
        // Input listeners are attached here rather than in setupListeners; they drive the
        // per-field empty flags.
        toRecipientPicker.setOnInputChangedListener(toInputChangedListener);
        ccRecipientPicker.setOnInputChangedListener(ccInputChangedListener);
        bccRecipientPicker.setOnInputChangedListener(bccInputChangedListener);
        // Zeroes the Cc/Bcc heights so the initial layout agrees with expanded being false.
        collapseCcBcc();
        setupListeners();
        // If onLoaded already ran before this view existed, the load it requested starts now.
        if (recentLoadPending) {
            loadRecentRecipients();
        }
        viewInitialized = true;
        // In right-to-left layouts the sender text is pushed to the right edge.
        if (LayoutDirectionUtils.isRtl(getContext())) {
            senderValueText.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Wraps the current recipients array, so it must run after recipients is assigned;
     * loadRecentRecipients calls it after each load.
     */
    public final void initRecipientAdapter() {
        recipientAdapter = new FilterableArrayAdapter<HwRecipient>(context, LayoutRes2.recipient_layout, recipients) {
            @Override
            public ArrayList<HwRecipient> filter(List<HwRecipient> recipientList, String query) {
                // Matching is case-insensitive. Up to five results come from three passes: email
                // prefix first, then name prefix for entries not already taken, then generated
                // domain suggestions only when nothing matched.
                query = query.toLowerCase(Locale.ENGLISH);
                ArrayList<HwRecipient> filteredValues = new ArrayList<HwRecipient>();
                int maxCount = 5;
                for (HwRecipient value : recipientList) {
                    if (value.getEmail().toLowerCase(Locale.ENGLISH).startsWith(query)) {
                        filteredValues.add(value);
                        if (filteredValues.size() == maxCount) {
                            return filteredValues;
                        }
                    }
                }
                if (filteredValues.size() < maxCount) {
                    for (HwRecipient value : recipientList) {
                        String name = value.getName();
                        if (!filteredValues.contains(value) && name.toLowerCase(Locale.ENGLISH).startsWith(query)) {
                            filteredValues.add(value);
                            if (filteredValues.size() == maxCount) {
                                return filteredValues;
                            }
                        }
                    }
                }
                // No match: suggest the typed local part combined with the known mail domains.
                if (filteredValues.size() <= 0 && !TextUtils.isEmpty(query) && !query.startsWith("@") && isEmailAddress(query)) {
                    String[] domainInput = query.split("@");
                    for (int i = 0; i < EmailDomains.domains.size(); i++) {
                        String email = domainInput[0] + "@" + EmailDomains.domains.get(i);
                        HwRecipient recipient;
                        if (domainInput.length > 1) {
                            if (EmailDomains.domains.get(i).startsWith(domainInput[1])) {
                                recipient = new HwRecipient(email, null, email);
                                filteredValues.add(recipient);
                            }
                        } else {
                            recipient = new HwRecipient(email, null, email);
                            filteredValues.add(recipient);
                        }
                        if (filteredValues.size() == maxCount) {
                            return filteredValues;
                        }
                    }

                }
                return filteredValues;
            }

            // The adapter reports whether the drop-down has results; the focused field is then
            // scrolled so it stays visible above the list.
            @Override
            public void setHasResults(boolean hasResults) {
                adjustFocusedViewPosition(hasResults);
            }

            // Reuses convertView when given; a null item binds empty name and email. The divider
            // is hidden on the last row so the list does not end with a separator.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = ((LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(LayoutRes2.recipient_layout, parent, false);
                }
                HwRecipient recipient = getItem(position);
                String name = "";
                String email = "";
                if (recipient != null) {
                    name = recipient.getName();
                    email = recipient.getEmail();
                }
                bindRecipientView(convertView, name, email);
                View division = convertView.findViewById(IdRes.division_layout);
                division.setVisibility(position == getCount() - 1 ? INVISIBLE : VISIBLE);
                return convertView;
            }
        };
    }

    /**
     * Threshold 1 makes suggestions appear after one typed character. The drop-down is anchored to
     * the field's whole row layout, and the stored width is applied only when it has been set.
     */
    public final void setupPicker(final ContactPickerView pickerView, RecipientType type) {
        pickerView.setThreshold(1);
        if (pickerWidth > 0) {
            pickerView.setDropDownWidth(pickerWidth);
        }
        switch (type) {
            case To:
                pickerView.setDropDownAnchor(IdRes.recipient_layout);
                break;
            case Cc:
                pickerView.setDropDownAnchor(IdRes.cc_recipient_layout);
                break;
            case Bcc:
                pickerView.setDropDownAnchor(IdRes.bcc_recipient_layout);
                break;
            default:
                break;
        }
        pickerView.setAdapter(recipientAdapter);
        pickerView.setDropDownBackgroundResource(ColorRes.petal_mail_color_main_bg);
        pickerView.setTokenClickStyle(PetalTokenCompleteTextView.TokenClickStyle.Dialog);
    }

    /**
     * The field type is captured so listeners learn which field changed; token updates are
     * ignored.
     */
    public final void setupTokenListener(ContactPickerView pickerView, final RecipientType type) {
        pickerView.setTokenListener(
                new PetalTokenCompleteTextView.TokenListener<Recipient>() {
                    @Override
                    public void onTokenUpdated(Recipient recipient) {
                    }

                    @Override
                    public void onTokenRemoved(Recipient recipient) {
                        RecipientEditor.this.dispatchRecipientRemoved(recipient, type);
                    }

                    @Override
                    public void onTokenAdded(Recipient recipient) {
                        RecipientEditor.this.dispatchRecipientAdded(recipient, type);
                    }
                });
    }

    /**
     * All three pickers share the same operate-list and listener objects; only the field type
     * captured in each token and error listener differs.
     */
    public final void setupListeners() {
        setupTokenListener(toRecipientPicker, RecipientType.To);
        setupTokenListener(ccRecipientPicker, RecipientType.Cc);
        setupTokenListener(bccRecipientPicker, RecipientType.Bcc);
        setInputErrorListener(toRecipientPicker, RecipientType.To);
        setInputErrorListener(ccRecipientPicker, RecipientType.Cc);
        setInputErrorListener(bccRecipientPicker, RecipientType.Bcc);
        toRecipientPicker.setGetTokenEditDialogOperateListsInterface(tokenOperateOptions);
        ccRecipientPicker.setGetTokenEditDialogOperateListsInterface(tokenOperateOptions);
        bccRecipientPicker.setGetTokenEditDialogOperateListsInterface(tokenOperateOptions);
        toRecipientPicker.setFocusChangeListener(toFocusListener);
        ccRecipientPicker.setFocusChangeListener(ccFocusListener);
        bccRecipientPicker.setFocusChangeListener(bccFocusListener);
        expandCcBccLayout.setOnClickListener(this);
        addToButton.setOnClickListener(this);
        addCcButton.setOnClickListener(this);
        addCcButton.setOnClickListener(this);
        addBccButton.setOnClickListener(this);
        senderLayout.setOnClickListener(this);
    }

    // True only when the text contains exactly one '@'.
    public final boolean isEmailAddress(String email) {
        boolean ret = false;
        int matchCount = 0;
        if (!email.contains("@")) {
            return false;
        }
        // Each offset is tested by whether indexOf from that offset lands on it, which means the
        // character there is '@'. Example: "a@b@c" counts at offset 1, then returns false at
        // offset 3.
        for (int offset = 0; offset < email.length(); offset++) {
            int indexOfAddress = email.indexOf("@", offset);
            if (offset == indexOfAddress) {
                if (++matchCount > 1) {
                    return false;
                }
            }
        }
        if (matchCount > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Typed text that a picker rejects as a token is forwarded, with the field type, to the
     * registered text listeners.
     */
    public final void setInputErrorListener(ContactPickerView pickerView, final RecipientType type) {
        pickerView.setInputTokenErrorListener(new PetalTokenCompleteTextView.InputTokenErrorListener() {
            @Override
            public void onInputTokenError(String invalidString) {
                RecipientEditor.this.dispatchRecipientText(invalidString, type);
            }
        });
    }

    /**
     * Queries stored addresses for the account keys; on failure only a log line is written, so
     * recipients and the adapter keep their previous values.
     */
    public final void loadRecentRecipients() {
        Logger3.log(TAG, "begin update recent recipients.", true);
        queryAddresses(new AddressQueryCallback() {
            @Override
            public void onSuccess(final List<EntityAddress> addresses) {
                // View.post puts the rebuild on the view's message queue, so the picker and
                // adapter updates run on the UI thread whatever thread delivers onSuccess.
                RecipientEditor.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ObjectUtils.isEmpty(addresses)) {
                            recipients = new HwRecipient[0];
                        } else {
                            recipients = new HwRecipient[addresses.size()];
                            // Sorts the received list in place with String.compareTo on the raw
                            // address, which is case-sensitive.
                            Collections.sort(addresses, new Comparator<EntityAddress>() {
                                @Override
                                public int compare(EntityAddress address1, EntityAddress address2) {
                                    return address1.getAddress().compareTo(address2.getAddress());
                                }
                            });
                        }
                        // When the result is empty, recipients has length 0, so this loop never
                        // touches the list.
                        for (int i = 0; i < recipients.length; i++) {
                            EntityAddress address = addresses.get(i);
                            String name = address.getDisplayNickname().trim();
                            String email = AddressNickUtils.getAddress2(address.getAddress());
                            String nickName;
                            // When the display name equals the nick derived from the address, the
                            // bare email is shown; otherwise formatNameAddress combines the
                            // quoted-if-needed name with the email.
                            if (name.trim().equals(AddressNickUtils.getNickFromAddress(email))) {
                                nickName = email;
                            } else {
                                nickName = AddressNickUtils.formatNameAddress(AddressNickUtils.quoteIfNeeded(name.trim()), email);
                            }
                            recipients[i] = new HwRecipient(email, name, nickName);
                        }
                        toRecipientPicker.setHwRecipients(recipients);
                        ccRecipientPicker.setHwRecipients(recipients);
                        bccRecipientPicker.setHwRecipients(recipients);
                        // A fresh adapter is built on every load and then handed to each picker
                        // through setupPicker.
                        initRecipientAdapter();
                        setupPicker(toRecipientPicker, RecipientType.To);
                        setupPicker(ccRecipientPicker, RecipientType.Cc);
                        setupPicker(bccRecipientPicker, RecipientType.Bcc);
                    }
                });
                Logger3.log(TAG, "finish recent recipients  update.", true);
            }

            @Override
            public void onFailure() {
                Logger3.log(TAG, "get recent recipients failed.", true);
            }
        });
    }

    public final void queryAddresses(AddressQueryCallback callback) {
        // Passes the account cache keys as an array; their order follows the HashMap and is not
        // defined.
        ContactInsertHelper.queryAddresses(addressCache.keySet().toArray(new String[addressCache.keySet().size()]), callback);
    }

    public final void bindRecipientView(View recipientView, String name, String email) {
        if (ObjectUtils.isEmpty(name)) {
            int atIndex = -1;
            if (email != null) {
                atIndex = email.indexOf('@');
            }
            if (atIndex > 0) {
                name = email.substring(0, atIndex);
            }
        }
        if (!TextUtils.isEmpty(name)) {
            TextView nameText = recipientView.findViewById(IdRes.tv_mail_str);
            nameText.setVisibility(View.VISIBLE);
            // The avatar gets an initial and an address-based color only when the name starts with
            // a character AddressNickUtils accepts; otherwise it is blank with the empty-address
            // background.
            if (AddressNickUtils.startsWithValidChar(name)) {
                nameText.setText(AddressNickUtils.getInitial(name, email));
                setAvatarBackground(nameText, email);
            } else {
                nameText.setText("");
                setAvatarBackground(nameText, "");
            }
            TextView nicknameText = recipientView.findViewById(IdRes.recipient_email_nickname);
            nicknameText.setText(name);
        } else {
            TextView nameText = recipientView.findViewById(IdRes.tv_mail_str);
            nameText.setText("");
            setAvatarBackground(nameText, "");
            ((TextView) recipientView.findViewById(IdRes.recipient_email_nickname)).setText("");
        }
        if (!TextUtils.isEmpty(email)) {
            TextView emailText = recipientView.findViewById(IdRes.recipient_email);
            emailText.setText(email);
        } else {
            ((TextView) recipientView.findViewById(IdRes.recipient_email)).setText("");
        }
    }

    /**
     * The drawable is chosen by UiUtils.getHeadColorByAddress from the address; callers pass ""
     * when no initial is shown.
     */
    public final void setAvatarBackground(TextView contactInitialView, String address) {
        contactInitialView.setBackground(ResourceUtils.getDrawable(getContext(),
                UiUtils.getHeadColorByAddress(address)));
    }

    /**
     * Only the first focused field is adjusted; with no field focused, nothing happens.
     */
    public final void adjustFocusedViewPosition(boolean visible) {
        Logger3.log(TAG, "adjustFocusRecipientViewPosition " + visible, true);
        if (toFocused) {
            adjustToViewPosition(visible);
        } else if (ccFocused) {
            adjustCcViewPosition(visible);
        } else if (bccFocused) {
            adjustBccViewPosition(visible);
        }
    }

    /**
     * Hidden drop-downs need no scroll. The To field passes an 8dp margin so some space stays
     * above its row; Cc and Bcc pass 0.
     */
    public final void adjustToViewPosition(boolean visible) {
        Logger3.log(TAG, "adjustRecipientViewPosition " + visible, true);
        if (!visible) {
            return;
        }
        int editHeight = getResources().getDimensionPixelSize(DimenRes.m_8_dp);
        scrollToShowField(parentScrollView, toRecipientLayout, toRecipientPicker, editHeight);
    }

    public final void adjustCcViewPosition(boolean visible) {
        Logger3.log(TAG, "adjustCcRecipientViewPosition " + visible, true);
        if (!visible) {
            return;
        }
        scrollToShowField(parentScrollView, ccRecipientLayout, ccRecipientPicker, 0);
    }

    public final void adjustBccViewPosition(boolean visible) {
        Logger3.log(TAG, "adjustBccRecipientViewPosition " + visible, true);
        if (!visible) {
            return;
        }
        scrollToShowField(parentScrollView, bccRecipientLayout, bccRecipientPicker, 0);
    }

    /**
     * Returns the cursor x and the top of its text line, both relative to the text layout. Ascent
     * is negative, so baseline 40 with ascent -30 gives 10.
     */
    public int[] getCursorCoordinates(EditText editText) {
        int selectionStart = editText.getSelectionStart();
        Layout layout = editText.getLayout();

        int line = layout.getLineForOffset(selectionStart);
        int baseline = layout.getLineBaseline(line);
        int ascent = layout.getLineAscent(line);

        float x = layout.getPrimaryHorizontal(selectionStart);
        return new int[]{(int) (x), baseline + ascent};
    }

    // Scrolls the parent so that the field's layout and the line with the cursor become visible.
    public final void scrollToShowField(ScrollView scrollView, View linearLayout, ContactPickerView button, int editHeight) {
        int windowTop;
        if (scrollView == null || linearLayout == null || button == null) {
            return;
        }
        // Scrolling to the layout's position inside the scroll content needs its screen offset
        // from the scroll view's top plus the current scroll.
        int scrollY = scrollView.getScrollY();

        int[] scrollViewWindowOffset = new int[2];
        scrollView.getLocationOnScreen(scrollViewWindowOffset);
        windowTop = scrollViewWindowOffset[1];

        int[] linearLayoutWindowOffset = new int[2];
        linearLayout.getLocationOnScreen(linearLayoutWindowOffset);
        int layoutTop = linearLayoutWindowOffset[1];
        // Example: scrollY 100, scroll view top 200, layout top 350, editHeight 0 gives 350 - 200
        // + 100 = 250.
        int offsetY = layoutTop - windowTop + scrollY - editHeight;

        // One text line plus 8dp; a cursor line below that point means the field has wrapped onto
        // later lines.
        int picHeight = button.getLineHeight() + getResources().getDimensionPixelSize(DimenRes.m_8_dp);
        int[] xy = getCursorCoordinates(button);
        // Continuing the example: cursor line top 90 and picHeight 60 add 30, so the target
        // becomes 280 and the cursor's line is brought into view too.
        int add = xy[1] - picHeight;
        if (xy[1] > picHeight) {
            offsetY += add;
        }
        // A target of 0 skips the scroll call.
        if (offsetY == 0) {
            return;
        }
        scrollView.smoothScrollTo(0, offsetY);
    }

    /**
     * A positive width is used as given; otherwise the screen width is taken. If screen size is
     * unavailable, 900 px is stored and the method returns before the pickers are updated.
     */
    public void setContactPickerViewWidth(int contactPickerViewWidth) {
        Logger3.log(TAG, "setContactPickerViewWidth contactPickerViewWidth is " + contactPickerViewWidth, true);
        if (contactPickerViewWidth > 0) {
            pickerWidth = contactPickerViewWidth;
        } else {
            int[] screenWh = DisplayUtils.getScreenSize(context);
            if (ObjectUtils.isEmpty(screenWh)) {
                Logger3.log(TAG, "setContactPickerViewWidth screenWh is null.", true);
                pickerWidth = 900;
                return;
            }
            pickerWidth = screenWh[0];
        }
        // Pickers may not exist yet, so each is null-checked; setupPicker applies the stored width
        // again when the adapter is attached.
        if (toRecipientPicker != null) {
            toRecipientPicker.setDropDownWidth(pickerWidth);
        }
        if (ccRecipientPicker != null) {
            ccRecipientPicker.setDropDownWidth(pickerWidth);
        }
        if (bccRecipientPicker != null) {
            bccRecipientPicker.setDropDownWidth(pickerWidth);
        }
    }

    public void setParentScrollView(ScrollView scrollView) {
        this.parentScrollView = scrollView;
    }

    /**
     * Loads immediately if a view is already built; the static pending flag then lets views built
     * later load in initViews.
     */
    public void onLoaded() {
        if (viewInitialized) {
            loadRecentRecipients();
        }
        recentLoadPending = true;
    }

    /**
     * Sets both heights to 0 at once with no animation and shows the down arrow; the expanded flag
     * is not changed here.
     */
    public void collapseCcBcc() {
        expandCcBccButton.setImageResource(DrawableResources.icon_mail_arrow_down);
        ViewGroup.LayoutParams ccLayoutParams = ccRecipientLayout.getLayoutParams();
        ccLayoutParams.height = 0;
        ccRecipientLayout.setLayoutParams(ccLayoutParams);
        ViewGroup.LayoutParams bccLayoutParams = bccRecipientLayout.getLayoutParams();
        bccLayoutParams.height = 0;
        bccRecipientLayout.setLayoutParams(bccLayoutParams);
    }

    public void refreshAdapter() {
        if (recipientAdapter != null) {
            recipientAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Animates only when the requested state differs from the current one; animateCcBccExpansion
     * may still refuse to collapse.
     */
    public void setExpanded(boolean expanded) {
        if (expanded != this.expanded) {
            animateCcBccExpansion(300L);
        }
    }

    /**
     * Collapsing is refused while Cc or Bcc holds typed text, so that text is never hidden;
     * expanding is always allowed.
     */
    public void animateCcBccExpansion(long duration) {
        if (expanded && (ccRecipientPicker.getContentTextValue().length() > 0
                || bccRecipientPicker.getContentTextValue().length() > 0)) {
            Logger3.log(TAG, "mCcRecipients or mBccRecipients is not empty!", true);
            return;
        }
        // The flag flips before the icon and animation, so both follow the new state.
        expanded = !expanded;
        expandCcBccButton.setImageResource(expanded ? DrawableResources.icon_mail_arrow_up : DrawableResources.icon_mail_arrow_down);
        if (expanded) {
            ViewExpander.expand(ccRecipientLayout, bccRecipientLayout, duration);
        } else {
            ViewExpander.collapse(ccRecipientLayout, bccRecipientLayout, duration);
        }
    }

    /**
     * Reports only transitions of the combined state: all three fields empty means true, any text
     * means false. The listener is called without a null check, so it must be set before text
     * changes.
     */
    public final void updateEmptyState() {
        if (toEmpty && ccEmpty && bccEmpty) {
            if (!lastEmptyState) {
                lastEmptyState = true;
                emptyStateListener.onEmptyStateChanged(lastEmptyState);
            }
        }
        if (!toEmpty || !ccEmpty || !bccEmpty) {
            if (lastEmptyState) {
                lastEmptyState = false;
                emptyStateListener.onEmptyStateChanged(lastEmptyState);
            }
        }
    }

    /**
     * Closes any open suggestion popup; pickers not yet bound are skipped.
     */
    public void dismissDropDowns() {
        if (toRecipientPicker != null) {
            if (toRecipientPicker.isPopupShowing()) {
                toRecipientPicker.dismissDropDown();
            }
        }
        if (ccRecipientPicker != null) {
            if (ccRecipientPicker.isPopupShowing()) {
                ccRecipientPicker.dismissDropDown();
            }
        }
        if (bccRecipientPicker != null) {
            if (bccRecipientPicker.isPopupShowing()) {
                bccRecipientPicker.dismissDropDown();
            }
        }
    }

    /**
     * Each getter returns the picker's default recipient.
     */
    public Recipient getBccRecipient() {
        return bccRecipientPicker.getDefaultRecipient();
    }

    public Recipient getCcRecipient() {
        return ccRecipientPicker.getDefaultRecipient();
    }

    public Recipient getToRecipient() {
        return toRecipientPicker.getDefaultRecipient();
    }

    /**
     * These flags track typed text only; tokens already added do not affect them.
     */
    public boolean isToEmptyState() {
        return toEmpty;
    }

    public boolean isCcEmptyState() {
        return ccEmpty;
    }

    public boolean isBccEmptyState() {
        return bccEmpty;
    }

    /**
     * Asks each picker to complete its pending text, as the picker's performCompletion defines.
     */
    public void generateCapsules() {
        Logger3.log(TAG, "checkToGenerateCapsules.", true);
        toRecipientPicker.performCompletion();
        ccRecipientPicker.performCompletion();
        bccRecipientPicker.performCompletion();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * True while any of the three fields holds focus, as recorded by the focus listeners.
     */
    public boolean isAnyFieldFocused() {
        return toFocused || ccFocused || bccFocused;
    }

    /**
     * Listeners run in the order they were added.
     */
    public final void dispatchRecipientText(String text, RecipientType type) {
        for (OnRecipientTextListener l : recipientTextListeners) {
            l.onRecipientText(text, type);
        }
    }

    /**
     * Called from the token listener with the field type captured in setupTokenListener.
     */
    public final void dispatchRecipientAdded(Recipient recipient, RecipientType type) {
        for (OnRecipientChangeListener l : recipientChangeListeners) {
            l.onRecipientAdded(recipient, type);
        }
    }

    public final void dispatchRecipientRemoved(Recipient recipient, RecipientType type) {
        for (OnRecipientChangeListener l : recipientChangeListeners) {
            l.onRecipientRemoved(recipient, type);
        }
    }

    /**
     * Each case requests focus and then shows the soft keyboard after 300 ms; From and any other
     * type do nothing.
     */
    public void requestRecipientFocus(RecipientType type) {
        Logger3.log(TAG, "requestRecipientFocusByType : " + type, true);
        switch (type) {
            case To:
                toRecipientPicker.requestFocus();
                toRecipientPicker.showSoftInputDelayed(300L);
                break;
            case Cc:
                ccRecipientPicker.requestFocus();
                ccRecipientPicker.showSoftInputDelayed(300L);
                break;
            case Bcc:
                bccRecipientPicker.requestFocus();
                bccRecipientPicker.showSoftInputDelayed(300L);
                break;
        }
    }

    /**
     * No duplicate check: adding the same listener twice makes it run twice.
     */
    public void addRecipientTextListener(OnRecipientTextListener listener) {
        recipientTextListeners.add(listener);
    }

    public void addRecipientChangeListener(OnRecipientChangeListener listener) {
        recipientChangeListeners.add(listener);
    }

    /**
     * Passes the context to each picker's own setBaseContext.
     */
    public void setBaseContext(Context context) {
        toRecipientPicker.setBaseContext(context);
        ccRecipientPicker.setBaseContext(context);
        bccRecipientPicker.setBaseContext(context);
    }

    public void setGotoMailContactsListener(OnGotoContactsListener listener) {
        gotoContactsListener = listener;
    }

    public void setSelectSenderListener(OnSelectSenderListener selectSenderListener) {
        this.selectSenderListener = selectSenderListener;
    }

    /**
     * A null list does nothing. Each address is split into email and nick; stored addresses then
     * supply the display name when one matches exactly.
     */
    public void addRecipientsFromAddresses(final List<String> addresses, final RecipientType recipientType,
                                           boolean isMerge) {
        if (addresses == null) {
            return;
        }
        queryAddresses(new AddressQueryCallback() {
            @Override
            public void onSuccess(List<EntityAddress> addressQueryResult) {
                for (String address : addresses) {
                    String email = AddressNickUtils.getAddress2(address);
                    String nick = "";
                    if (AddressNickUtils.hasAngleBracket(address)) {
                        nick = AddressNickUtils.getNickOf(address).trim();
                        if (nick.equals(AddressNickUtils.getNickFromAddress(email))) {
                            address = email;
                        } else {
                            if (AddressNickUtils.containsSpecialChar(nick)) {
                                address = AddressNickUtils.formatNameAddress(AddressNickUtils.quoteIfNeeded(nick), email);
                            }
                        }
                    }
                    // The list of stored addresses is rebuilt for each input address; the first
                    // exact match supplies its display nickname.
                    List<String> addressList = new ArrayList<>();
                    for (int i = 0; i < addressQueryResult.size(); i++) {
                        addressList.add(addressQueryResult.get(i).getAddress());
                    }
                    if (addressList.contains(email)) {
                        for (int i = 0; i < addressQueryResult.size(); i++) {
                            if (addressQueryResult.get(i).getAddress().equals(email)) {
                                addRecipient(email, address, recipientType,
                                        addressQueryResult.get(i).getDisplayNickname());
                                break;
                            }
                        }
                    } else {
                        // With no stored match, the nick parsed from the input is used, or "" when
                        // there were no angle brackets.
                        addRecipient(email, address, recipientType, nick);
                    }
                }
            }

            @Override
            public void onFailure() {
                // On query failure, each address is still added, with the same normalization but
                // no stored-name lookup.
                for (String address : addresses) {
                    String email = AddressNickUtils.getAddress2(address);
                    String nick = "";
                    if (AddressNickUtils.hasAngleBracket(address)) {
                        nick = AddressNickUtils.getNickOf(address).trim();
                        if (nick.equals(AddressNickUtils.getNickFromAddress(email))) {
                            address = email;
                        } else {
                            if (AddressNickUtils.containsSpecialChar(nick)) {
                                address = AddressNickUtils.formatNameAddress(AddressNickUtils.quoteIfNeeded(nick), email);
                            }
                        }
                    }
                    addRecipient(email, address, recipientType, nick);
                }
            }
        });
    }

    /**
     * Acts as a toggle. If an entry with the same email is already in the list, the recipient is
     * removed from the field of the given type and true is returned; otherwise it is appended to
     * the list and false is returned. A null list or recipient changes nothing.
     */
    public boolean mergeRecipient(List<Recipient> recipients, Recipient recipient, RecipientType type) {
        boolean isExist = false;
        if (recipients != null && recipient != null) {
            for (Recipient r : recipients) {
                if (r == null) {
                    continue;
                }

                // Entries with a null or empty email are skipped; the comparison is exact and
                // case-sensitive.
                String address = r.getEmail();
                if (TextUtils.isEmpty(address)) {
                    continue;
                }

                if (address.equals(recipient.getEmail())) {
                    isExist = true;
                    break;
                }
            }

            if (isExist) {
                removeRecipient(recipient, type);
            } else {
                recipients.add(recipient);
            }
        }
        return isExist;
    }

    public void setmOnEmptyStateChangedListener(OnEmptyStateChangedListener listener) {
        emptyStateListener = listener;
    }

    /**
     * An empty address is ignored, so the previous sender text stays.
     */
    public void setFromAddress(String fromAddress) {
        if (TextUtils.isEmpty(fromAddress)) {
            Logger3.log(TAG, "refreshFrom address is null", true);
            return;
        }

        senderValueText.setText(fromAddress);
    }

    @Override
    public void onClick(View v) {
        int callId = v.getId();
        if (callId == IdRes.compose_expand_cc_bcc_layout) {
            // Before Cc/Bcc are toggled, focus is moved off them to the To field.
            if (ccRecipientPicker.hasFocus() || bccRecipientPicker.hasFocus()) {
                toRecipientPicker.requestFocus();
            }
            toggleCcBccExpansion();
        } else if (callId == IdRes.add_contacts_btn) {
            gotoContacts(RecipientType.To);
        } else if (callId == IdRes.add_contacts_cc_btn) {
            gotoContacts(RecipientType.Cc);
        } else if (callId == IdRes.add_contacts_bcc_btn) {
            gotoContacts(RecipientType.Bcc);
        } else if (callId == IdRes.sender_recipient_layout) {
            // The sender listener is called without a null check, so it must be set before the
            // sender row can be clicked.
            selectSenderListener.onSelectSender(RecipientType.From);
        }
        // Every click is reported with the current account address and the clicked view id,
        // including ids matched by no branch.
        ReportManager.getInstance().reportMappedEvent(AccountManager.getInstance().getCurrentAddress(), String.valueOf(v.getId()));
    }

    /**
     * Does nothing when no listener has been set.
     */
    public final void gotoContacts(RecipientType type) {
        Logger3.log(TAG, "gotoContacts " + type, true);
        if (gotoContactsListener != null) {
            gotoContactsListener.onGotoContacts(type);
        }
    }

    /**
     * Uses the same 300 ms duration as setExpanded.
     */
    public void toggleCcBccExpansion() {
        animateCcBccExpansion(300L);
    }

    /**
     * A null recipient is ignored; From or other types only log.
     */
    public void removeRecipient(Recipient recipient, RecipientType type) {
        Logger3.log(TAG, "removeObjectAsync", true);
        if (recipient != null) {
            switch (type) {
                case To:
                    toRecipientPicker.removeObject(recipient);
                    break;
                case Cc:
                    ccRecipientPicker.removeObject(recipient);
                    break;
                case Bcc:
                    bccRecipientPicker.removeObject(recipient);
                    break;
                default:
                    Logger3.log(TAG, "removeObjectAsync unkown type", true);
                    break;
            }
        }
    }

    /**
     * The constructor takes email, name and display form, so the parameters are reordered here. An
     * unknown type returns before a recipient is added.
     */
    public final void addRecipient(String address, String oldAddress, RecipientType type, String name) {
        final HwRecipient recipient = new HwRecipient(address, name, oldAddress);
        PetalTokenCompleteTextView pickerView = null;
        switch (type) {
            case To:
                pickerView = toRecipientPicker;
                break;
            case Cc:
                pickerView = ccRecipientPicker;
                break;
            case Bcc:
                pickerView = bccRecipientPicker;
                break;
            default:
                Logger3.log(TAG, "addRecipients unkown type", true);
                return;
        }
        pickerView.addObject(recipient);
    }

    /**
     * Each picker clears its own state; unbound pickers are skipped.
     */
    public void clearPickerState() {
        if (this.toRecipientPicker != null) {
            this.toRecipientPicker.clearState();
        }
        if (this.ccRecipientPicker != null) {
            this.ccRecipientPicker.clearState();
        }
        if (this.bccRecipientPicker != null) {
            this.bccRecipientPicker.clearState();
        }
    }

    /**
     * Asks the host to open a contact picker for the given field.
     */
    public interface OnGotoContactsListener {
        void onGotoContacts(RecipientType type);
    }

    /**
     * Called with RecipientType.From when the sender row is clicked.
     */
    public interface OnSelectSenderListener {
        void onSelectSender(RecipientType type);
    }

    /**
     * Receives token additions and removals tagged with the field they came from.
     */
    public interface OnRecipientChangeListener {
        void onRecipientAdded(Recipient recipient, RecipientType source);

        void onRecipientRemoved(Recipient recipient, RecipientType source);
    }

    /**
     * Receives typed text that a picker rejected as a token.
     */
    public interface OnRecipientTextListener {
        void onRecipientText(String text, RecipientType type);
    }

    /**
     * Receives the combined empty state whenever it flips.
     */
    public interface OnEmptyStateChangedListener {
        void onEmptyStateChanged(boolean isEmpty);
    }

    /**
     * True when no field holds typed text that cannot become a recipient.
     */
    public boolean areAddressesValid() {
        // Checks stop at the first field with invalid pending text.
        return isPendingTextValid(toRecipientPicker) && isPendingTextValid(ccRecipientPicker)
                && isPendingTextValid(bccRecipientPicker);
    }

    /**
     * Blank or whitespace-only text counts as valid; otherwise it is valid only if the picker's
     * defaultObject can build a recipient from it.
     */
    private static boolean isPendingTextValid(ContactPickerView pickerView) {
        String text = pickerView.getContentTextValue().trim();
        return text.isEmpty() || pickerView.defaultObject(text) != null;
    }

    public boolean isRecipientsEmpty() {
        // True only when each picker's isEmpty reports true.
        return toRecipientPicker.isEmpty() && ccRecipientPicker.isEmpty() && bccRecipientPicker.isEmpty();
    }

    /**
     * Collapses only when no field is focused, Cc/Bcc are shown and neither holds tokens; typed
     * text in Cc or Bcc still blocks the collapse inside animateCcBccExpansion.
     */
    public void collapseIfEmpty() {
        int ccCount = ccRecipientPicker.getObjectValues().size();
        int bccCount = bccRecipientPicker.getObjectValues().size();
        boolean noFocusedRecipientBar = ((!toFocused) && (!ccFocused) && (!bccFocused));
        if (noFocusedRecipientBar && expanded && ccCount <= 0 && bccCount <= 0) {
            setExpanded(false);
        }
    }
}
