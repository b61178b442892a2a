/*
 * Binds the views of a speed-test result layout to a ResultViewModel through the AndroidX
 * ViewDataBinding base class. The constructor takes the view array that mapBindings fills from the
 * inflated layout, passes most entries to the parent binding and keeps the rest in its own fields,
 * then marks the whole binding dirty. Thirty observable members of the model are watched under
 * local slot ids 0 to 29. A change sets the matching bit in mDirtyFlags; a new model sets bit 30
 * and invalidateAll sets bit 31, and either of those dirties every slot. After requestRebind,
 * executeBindings takes and clears the flags, re-reads only the dirty members, renews their
 * listeners and writes text, colour and visibility into the views. For each member the slot id,
 * the flag bit and the onFieldChange case number must stay the same.
 */
package com.bravidor.speedtestmaster.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding for the result screen. It fills the view fields declared by SpeedResultBinding
 * and adds private fields for the views the parent does not expose. All of its update state is the
 * single long mDirtyFlags, which is guarded by synchronizing on this instance.
 */
public class SpeedResultBinding2 extends SpeedResultBinding {

    /**
     * Null because the layout has no include tags, so mapBindings has no included sub-layouts to
     * bind.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its index in the bindings array. Indices 0 to 29 are filled from views
     * tagged for binding, and this table fills indices 30 to 68. Every value must be unique and
     * smaller than the array size of 69 passed to mapBindings, or the view would overwrite another
     * slot or land outside the array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The ids come from two different generated R classes, exactly as written. Only the number
        // on the right matters to the constructor, which reads each view back with a cast at that
        // index.
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.clTitleBar, 30);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.ivBack, 31);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.ivShare, 32);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.scrollView, 33);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.clSpeedPanel, 34);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.guidelineCenter, 35);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.anchorTipDownload, 36);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.anchorTipPing, 37);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.tvSpeedTitle, 38);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.lavBandwidth, 39);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.clBandwidth, 40);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.level1, 41);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.level2, 42);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.level3, 43);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.level4, 44);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.level5, 45);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.level6, 46);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.tvDownloadTitle, 47);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.clDownload, 48);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.tvUploadTitle, 49);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.clUpload, 50);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.tvSpeedUnit, 51);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.dividerTop, 52);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.dividerBottom, 53);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.spaceTop, 54);
        // Index 55 holds a ViewStub. The constructor wraps it in a ViewStubProxy, so the detail
        // layout is inflated only when some caller asks for it.
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.stubResultDetail, 55);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.cvAdContainer, 56);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.adContainer, 57);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.llTransfer, 58);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.tvTransfer, 59);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.llTransferTime, 60);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.rlTransferTime, 61);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.ivTransferTime, 62);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.rlTools, 63);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.ivTools, 64);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.ivIcon, 65);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.clRecommend, 66);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.tvRecommend, 67);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.spaceBottom, 68);
    }
    /**
     * Root of the inflated layout, taken from index 0. It is kept here because the parent
     * constructor does not receive it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Private view fields below are filled from indices 10 to 24, leaving out 14, 19 and 21, which
     * go to the parent. executeBindings writes to them directly, and nothing outside this class
     * can reach them.
     */
    @NonNull
    private final android.widget.TextView downloadValue;
    @NonNull
    private final android.widget.TextView uploadValue;
    @NonNull
    private final android.widget.TextView pingValue;
    @NonNull
    private final android.widget.TextView jitterValue;
    @NonNull
    private final android.widget.TextView serverName;
    @NonNull
    private final android.widget.TextView ispName;
    @NonNull
    private final android.widget.TextView ipAddress;
    @NonNull
    private final android.widget.TextView locationText;
    /**
     * Progress bar whose visibility follows the inverted liveFlag value, so it is handed to
     * setVisibleGone as true when the flag is false or missing.
     */
    @NonNull
    private final androidx.core.widget.ContentLoadingProgressBar loadingProgress;
    @NonNull
    private final android.widget.TextView shareText;
    /**
     * Layout whose visibility follows the toolsLayout flag of the model.
     */
    @NonNull
    private final android.widget.RelativeLayout toolsLayout;
    /**
     * Receives text from timeValue, visibility from logoVisible and colour from textColor, so
     * three separate dirty bits can update it.
     */
    @NonNull
    private final android.widget.TextView timeText;

    /**
     * Public entry point used after inflation. It gathers the views into an array of 69 slots and
     * then hands that array to the private constructor.
     */
    public SpeedResultBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root. It places tagged views at their tag index
        // and views listed in sViewsWithIds at their mapped index. Slots the walk never reaches
        // stay null, and a later cast of a null slot gives a null field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 69, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the collected views and wires them to fields. The order matters: the parent fields
     * must exist before their tags are cleared, and invalidateAll must come last, so that the
     * first bind sees every view.
     */
    private SpeedResultBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 30 is the number of local observable slots and must match the highest slot id used
        // by updateRegistration plus one, here 29 + 1. The argument order after it must match the
        // parent constructor parameter by parameter, because each cast picks one array index.
        super(bindingComponent, root, 30
            , (com.bravidor.speedtestmaster.ad.v3.banner.BannerAdContainer) bindings[57]
            , (android.view.View) bindings[36]
            , (android.view.View) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[66]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[40]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[48]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[55])
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[50]
            , (androidx.cardview.widget.CardView) bindings[56]
            , (android.view.View) bindings[52]
            , (android.view.View) bindings[53]
            , (androidx.constraintlayout.widget.Guideline) bindings[35]
            , (com.bravidor.speedtestmaster.view.RtlCompatImageView) bindings[31]
            , (android.widget.ImageView) bindings[25]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[65]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[32]
            , (android.widget.ImageView) bindings[64]
            , (android.widget.ImageView) bindings[62]
            , (com.airbnb.lottie.LottieAnimationView) bindings[39]
            , (android.view.View) bindings[41]
            , (android.view.View) bindings[42]
            , (android.view.View) bindings[43]
            , (android.view.View) bindings[44]
            , (android.view.View) bindings[45]
            , (android.view.View) bindings[46]
            , (android.widget.LinearLayout) bindings[58]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[60]
            , (android.widget.RelativeLayout) bindings[63]
            , (android.widget.RelativeLayout) bindings[61]
            , (android.widget.Space) bindings[54]
            , (android.widget.Space) bindings[68]
            , (com.bravidor.speedtestmaster.view.ScrollViewExt) bindings[33]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[49]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[47]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[67]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[38]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[51]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        // Clearing the tags of views that mapBindings found by their binding tag lets the same
        // layout views be looked up again without stale markers. Views found by id were never
        // tagged, so they need no reset.
        this.layoutPing.setTag(null);
        this.layoutServer.setTag(null);
        // Links the stub proxy to this binding, so that once the stub inflates, its own binding
        // can be run from executeBindings at the end of every bind.
        this.stubResultDetail.setContainingBinding(this);
        this.imageLogo.setTag(null);
        this.layoutButtons.setTag(null);
        this.layoutHeader.setTag(null);
        // Index 0 is the layout root. Its tag is cleared like the other tagged views, before
        // setRootTag stores this binding on the root view passed in.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Each private field is cast straight from its index. A view of another type at that index
        // would throw ClassCastException here, during construction.
        this.downloadValue = (android.widget.TextView) bindings[10];
        this.downloadValue.setTag(null);
        this.uploadValue = (android.widget.TextView) bindings[11];
        this.uploadValue.setTag(null);
        this.pingValue = (android.widget.TextView) bindings[12];
        this.pingValue.setTag(null);
        this.jitterValue = (android.widget.TextView) bindings[13];
        this.jitterValue.setTag(null);
        this.serverName = (android.widget.TextView) bindings[15];
        this.serverName.setTag(null);
        this.ispName = (android.widget.TextView) bindings[16];
        this.ispName.setTag(null);
        this.ipAddress = (android.widget.TextView) bindings[17];
        this.ipAddress.setTag(null);
        this.locationText = (android.widget.TextView) bindings[18];
        this.locationText.setTag(null);
        this.loadingProgress = (androidx.core.widget.ContentLoadingProgressBar) bindings[20];
        this.loadingProgress.setTag(null);
        this.shareText = (android.widget.TextView) bindings[22];
        this.shareText.setTag(null);
        this.toolsLayout = (android.widget.RelativeLayout) bindings[23];
        this.toolsLayout.setTag(null);
        this.timeText = (android.widget.TextView) bindings[24];
        this.timeText.setTag(null);
        // These inherited text views were also found through binding tags. Their markers are
        // cleared here, after super has stored them in the parent fields.
        this.textSpeedValue.setTag(null);
        this.textPingValue.setTag(null);
        this.textJitterValue.setTag(null);
        this.textServerName.setTag(null);
        this.textUnit.setTag(null);
        this.textSubtitle.setTag(null);
        this.textDownloadValue.setTag(null);
        this.textUploadValue.setTag(null);
        this.textLabelDown.setTag(null);
        this.textAction.setTag(null);
        this.textShare.setTag(null);
        this.textDone.setTag(null);
        // Records this binding on the root view, so that looking up the binding from that view
        // later returns this instance.
        setRootTag(root);
        // Starts with everything dirty, so the first executeBindings fills every view even before
        // any observable has changed.
        invalidateAll();
    }

    /**
     * Forces a full rebind on the next pass, without taking any model value into account.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags instead of OR-ing into them. Bit 31 alone is enough,
                // because every update mask in executeBindings includes 0x80000000; for example
                // 0x80000000 & 0xc0000001 is nonzero, so the speedValue block runs.
                mDirtyFlags = 0x80000000L;
        }
        // Asks the base class to schedule executeBindings. The views change on that later pass,
        // not during this call.
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still set. It looks only at this binding's flags and not
     * at the binding of the inflated stub.
     */
    @Override
    public boolean hasPendingBindings() {
        // The lock makes this read consistent with the read-and-clear in executeBindings, so a
        // bind that has already taken the flags is not reported as still pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter used when a variable is assigned by its id. It returns whether this binding
     * knows that id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the only variable in this layout. A value of any other type than ResultViewModel
        // fails with ClassCastException in the cast below, and a null is passed through as a null
        // model.
        if (4 == variableId) {
            setResultModel((com.bravidor.speedtestmaster.result.ResultViewModel) variable);
        }
        else {
            // Unknown ids are not an error. The false result lets the caller know the variable was
            // ignored.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the model and marks every observable slot for re-reading, because each getter must
     * now be called on the new instance.
     */
    @Override
    public void setResultModel(@Nullable com.bravidor.speedtestmaster.result.ResultViewModel ResultModel) {
        // The field is stored before the flag is raised, so a bind triggered by the flag always
        // reads the new model.
        this.resultModel = ResultModel;
        synchronized(this) {
            // Bit 30 is part of every update mask, so one OR dirties all thirty members at once,
            // for example 0x40000000 & 0xc0000400 is nonzero and the jitterValue block runs.
            mDirtyFlags |= 0x40000000L;
        }
        // Tells observers of this binding that variable 4 changed. The number must match the id
        // checked in setVariable.
        notifyPropertyChanged(4);
        // Schedules the rebind that renews all registrations against the new model and drops
        // listeners left on the old one.
        super.requestRebind();
    }

    /**
     * Called by the base class when an observable registered under localFieldId reports a change.
     * The return value says whether the change needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case number equals the slot id used with updateRegistration in executeBindings and
        // the bit index set by its handler. For example case 5 leads to onIpChanged, which sets
        // 0x20, that is 1 << 5.
        switch (localFieldId) {
            case 0 :
                return onSpeedValueChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onDownloadChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onIspChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onJitterChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onPingChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onIpChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onUploadChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                // Slots 7 and 15 are LiveData, not ObservableField. They are registered with
                // updateLiveDataRegistration, and their changes reach this switch the same way.
                return onLiveFlagChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onServerLabelChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onServerChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onJitterValueChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onShareChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onToolsLayoutChanged((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 13 :
                return onToolsVisibleChanged((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 14 :
                return onLocationChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 15 :
                return onTitleChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 16 :
                return onSpeedLabelChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 17 :
                return onTimeChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 18 :
                return onPingTextChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 19 :
                return onLoadingFlagChanged((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 20 :
                return onIspNameChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 21 :
                return onLogoVisibleChanged((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 22 :
                return onPingVisibleChanged((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 23 :
                return onPingValueChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 24 :
                return onTextColorChanged((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 25 :
                return onButtonsVisibleChanged((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 26 :
                return onJitterLabelChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 27 :
                return onServerNameChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 28 :
                return onDownloadValueChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 29 :
                return onTimeValueChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // A slot id outside 0 to 29 is not handled, and nothing is marked dirty for it.
        return false;
    }
    /**
     * Handler for slot 0, speedValue, which feeds the text of textSpeedValue. Every handler below
     * follows the same pattern with its own bit.
     */
    private boolean onSpeedValueChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelSpeedValue, int fieldId) {
        // Field id 0 is the whole-value change that ObservableField.set and LiveData updates
        // report. Any other field id is ignored and returns false.
        if (fieldId == 0) {
            // The OR runs under the same lock as executeBindings, so a change that arrives during
            // a bind is kept for the next pass and not wiped out by the clear.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true lets the base class schedule a rebind for this change.
            return true;
        }
        return false;
    }
    /**
     * Slot 1, download, sets bit 0x2, and its value becomes the text of textUnit.
     */
    private boolean onDownloadChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelDownload, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, isp, sets bit 0x4, and its value becomes the text of the uploadValue view.
     */
    private boolean onIspChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelIsp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, jitter, sets bit 0x8, and its value becomes the text of textDone.
     */
    private boolean onJitterChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelJitter, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, ping, sets bit 0x10, and its value becomes the text of the ipAddress view.
     */
    private boolean onPingChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelPing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, ip, sets bit 0x20, and its value becomes the text of textAction.
     */
    private boolean onIpChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelIp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, upload, sets bit 0x40, and its value becomes the text of shareText.
     */
    private boolean onUploadChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelUpload, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, liveFlag, sets bit 0x80. Its negated value drives loadingProgress through
     * setVisibleGone.
     */
    private boolean onLiveFlagChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ResultModelLiveFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, serverLabel, sets bit 0x100, and its value becomes the text of serverName.
     */
    private boolean onServerLabelChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelServerLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9, server, sets bit 0x200, and its value becomes the text of textLabelDown.
     */
    private boolean onServerChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelServer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10, jitterValue, sets bit 0x400, and its value becomes the text of textJitterValue.
     */
    private boolean onJitterValueChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelJitterValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11, share, sets bit 0x800, and its value becomes the text of textShare.
     */
    private boolean onShareChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelShare, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12, toolsLayout, sets bit 0x1000 and drives the toolsLayout view through
     * setVisibleGone.
     */
    private boolean onToolsLayoutChanged(androidx.databinding.ObservableField<java.lang.Boolean> ResultModelToolsLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13, toolsVisible, sets bit 0x2000 and drives layoutHeader through setVisibleGone.
     */
    private boolean onToolsVisibleChanged(androidx.databinding.ObservableField<java.lang.Boolean> ResultModelToolsVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 14, location, sets bit 0x4000, and its value becomes the text of textDownloadValue.
     */
    private boolean onLocationChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelLocation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15, title, is LiveData. It sets bit 0x8000, and its value becomes the text of
     * textSubtitle.
     */
    private boolean onTitleChanged(androidx.lifecycle.LiveData<java.lang.String> ResultModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 16, speedLabel, sets bit 0x10000, and its value becomes the text of textUploadValue.
     */
    private boolean onSpeedLabelChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelSpeedLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 17, time, sets bit 0x20000, and its value becomes the text of locationText.
     */
    private boolean onTimeChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 18, pingText, sets bit 0x40000, and its value becomes the text of textPingValue.
     */
    private boolean onPingTextChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelPingText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 19, loadingFlag, sets bit 0x80000 and drives layoutServer through setVisibleGone.
     */
    private boolean onLoadingFlagChanged(androidx.databinding.ObservableField<java.lang.Boolean> ResultModelLoadingFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 20, ispName, sets bit 0x100000, and its value becomes the text of the ispName view.
     */
    private boolean onIspNameChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelIspName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 21, logoVisible, sets bit 0x200000. It drives two views at once: imageLogo gets the
     * negated flag and timeText gets the flag itself.
     */
    private boolean onLogoVisibleChanged(androidx.databinding.ObservableField<java.lang.Boolean> ResultModelLogoVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 22, pingVisible, sets bit 0x400000 and switches layoutPing between VISIBLE and GONE.
     */
    private boolean onPingVisibleChanged(androidx.databinding.ObservableField<java.lang.Boolean> ResultModelPingVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 23, pingValue, sets bit 0x800000, and its value becomes the text of the pingValue view.
     */
    private boolean onPingValueChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelPingValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 24, textColor, sets bit 0x1000000 and recolours ten text views in one step.
     */
    private boolean onTextColorChanged(androidx.databinding.ObservableField<java.lang.Integer> ResultModelTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 25, buttonsVisible, sets bit 0x2000000 and drives two opposite visibilities,
     * layoutButtons and textSpeedValue.
     */
    private boolean onButtonsVisibleChanged(androidx.databinding.ObservableField<java.lang.Boolean> ResultModelButtonsVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 26, jitterLabel, sets bit 0x4000000, and its value becomes the text of the jitterValue
     * view.
     */
    private boolean onJitterLabelChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelJitterLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 27, serverName, sets bit 0x8000000, and its value becomes the text of textServerName.
     */
    private boolean onServerNameChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelServerName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 28, downloadValue, sets bit 0x10000000, and its value becomes the text of the
     * downloadValue view.
     */
    private boolean onDownloadValueChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelDownloadValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 29, timeValue, sets bit 0x20000000, and its value becomes the text of timeText. It is
     * the highest slot, matching the count of 30 given to super.
     */
    private boolean onTimeValueChanged(androidx.databinding.ObservableField<java.lang.String> ResultModelTimeValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on the rebind scheduled by requestRebind. The first phase re-reads and re-registers
     * only the dirty model members, and the second phase writes only the views whose bits are set,
     * so an untouched view keeps its current state.
     */
    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step. A handler firing after this point
        // sets a fresh bit for the next pass, instead of being lost or applied twice.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy keeps the whole pass on one model, even if setResultModel swaps the field
        // while the views are being updated.
        com.bravidor.speedtestmaster.result.ResultViewModel resultModel = this.resultModel;
        // Defaults stand for an absent model or observable: null text, false flags and 0 for
        // colour and visibility. A block that does not run leaves its default unused, because the
        // matching view write is guarded by the same mask.
        java.lang.String resultModelSpeedValueGet = null;
        java.lang.String resultModelDownloadGet = null;
        java.lang.String resultModelIspGet = null;
        java.lang.String resultModelJitterGet = null;
        java.lang.String resultModelPingGet = null;
        java.lang.String resultModelIpGet = null;
        java.lang.String resultModelUploadGet = null;
        boolean notResultModelLiveFlagGet = false;
        java.lang.String resultModelServerLabelGet = null;
        java.lang.String resultModelServerGet = null;
        java.lang.String resultModelJitterValueGet = null;
        java.lang.String resultModelShareGet = null;
        boolean resultModelToolsLayoutGet = false;
        boolean resultModelToolsVisibleGet = false;
        java.lang.String resultModelLocationGet = null;
        java.lang.String resultModelTitleGetValue = null;
        java.lang.String resultModelSpeedLabelGet = null;
        java.lang.String resultModelTimeGet = null;
        java.lang.String resultModelPingTextGet = null;
        boolean resultModelLoadingFlagGet = false;
        java.lang.String resultModelIspNameGet = null;
        boolean resultModelLogoVisibleGet = false;
        boolean notResultModelLogoVisibleGet = false;
        int resultModelPingVisibleViewVisibility = 0;
        java.lang.String resultModelPingValueGet = null;
        int resultModelTextColorGet = 0;
        int resultModelButtonsVisibleViewVisibility = 0;
        int resultModelButtonsVisibleSpeedValueVisibility = 0;
        java.lang.String resultModelJitterLabelGet = null;
        java.lang.String resultModelServerNameGet = null;
        java.lang.String resultModelDownloadValueGet = null;
        java.lang.String resultModelTimeValueGet = null;

        // Checks the 32 low bits, which hold every member bit plus bits 30 and 31. With none set,
        // the read phase is skipped entirely.
        if ((dirtyFlags & 0xffffffffL) != 0) {

            // Mask 0xc0000001 is bit 31 (full invalidate), bit 30 (new model) and bit 0
            // (speedValue). Any one of them makes the member be read again.
            if ((dirtyFlags & 0xc0000001L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelSpeedValue = null;
                    // A null model leaves the observable null, so the registration below is
                    // cleared and the view later receives null text.
                    if (resultModel != null) {
                        resultModelSpeedValue = resultModel.getSpeedValue();
                    }
                    // Registers a listener on this observable under slot 0, so its changes come
                    // back through onFieldChange case 0. Passing a different or null observable
                    // drops the listener left from before.
                    updateRegistration(0, resultModelSpeedValue);
                    if (resultModelSpeedValue != null) {
                        // The value is read after registering, so a change that lands between the
                        // two steps still raises a flag and is picked up on the next pass.
                        resultModelSpeedValueGet = resultModelSpeedValue.get();
                    }
            }
            if ((dirtyFlags & 0xc0000002L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelDownload = null;
                    if (resultModel != null) {
                        resultModelDownload = resultModel.getDownload();
                    }
                    updateRegistration(1, resultModelDownload);
                    if (resultModelDownload != null) {
                        resultModelDownloadGet = resultModelDownload.get();
                    }
            }
            if ((dirtyFlags & 0xc0000004L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelIsp = null;
                    if (resultModel != null) {
                        resultModelIsp = resultModel.getIsp();
                    }
                    updateRegistration(2, resultModelIsp);
                    if (resultModelIsp != null) {
                        resultModelIspGet = resultModelIsp.get();
                    }
            }
            if ((dirtyFlags & 0xc0000008L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelJitter = null;
                    if (resultModel != null) {
                        resultModelJitter = resultModel.getJitter();
                    }
                    updateRegistration(3, resultModelJitter);
                    if (resultModelJitter != null) {
                        resultModelJitterGet = resultModelJitter.get();
                    }
            }
            if ((dirtyFlags & 0xc0000010L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelPing = null;
                    if (resultModel != null) {
                        resultModelPing = resultModel.getPing();
                    }
                    updateRegistration(4, resultModelPing);
                    if (resultModelPing != null) {
                        resultModelPingGet = resultModelPing.get();
                    }
            }
            if ((dirtyFlags & 0xc0000020L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelIp = null;
                    if (resultModel != null) {
                        resultModelIp = resultModel.getIp();
                    }
                    updateRegistration(5, resultModelIp);
                    if (resultModelIp != null) {
                        resultModelIpGet = resultModelIp.get();
                    }
            }
            if ((dirtyFlags & 0xc0000040L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelUpload = null;
                    if (resultModel != null) {
                        resultModelUpload = resultModel.getUpload();
                    }
                    updateRegistration(6, resultModelUpload);
                    if (resultModelUpload != null) {
                        resultModelUploadGet = resultModelUpload.get();
                    }
            }
            // LiveData slots use updateLiveDataRegistration. The base class observes such values
            // only once a lifecycle owner has been set on the binding.
            if ((dirtyFlags & 0xc0000080L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.Boolean> resultModelLiveFlag = null;
                    if (resultModel != null) {
                        resultModelLiveFlag = resultModel.getLiveFlag();
                    }
                    updateLiveDataRegistration(7, resultModelLiveFlag);
                    // safeUnbox turns a null Boolean into false, so a missing model, a missing
                    // LiveData or an unset value all give true after the negation.
                    notResultModelLiveFlagGet = !androidx.databinding.ViewDataBinding.safeUnbox(resultModelLiveFlag != null ? resultModelLiveFlag.getValue() : null);
            }
            if ((dirtyFlags & 0xc0000100L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelServerLabel = null;
                    if (resultModel != null) {
                        resultModelServerLabel = resultModel.getServerLabel();
                    }
                    updateRegistration(8, resultModelServerLabel);
                    if (resultModelServerLabel != null) {
                        resultModelServerLabelGet = resultModelServerLabel.get();
                    }
            }
            if ((dirtyFlags & 0xc0000200L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelServer = null;
                    if (resultModel != null) {
                        resultModelServer = resultModel.getServer();
                    }
                    updateRegistration(9, resultModelServer);
                    if (resultModelServer != null) {
                        resultModelServerGet = resultModelServer.get();
                    }
            }
            if ((dirtyFlags & 0xc0000400L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelJitterValue = null;
                    if (resultModel != null) {
                        resultModelJitterValue = resultModel.getJitterValue();
                    }
                    updateRegistration(10, resultModelJitterValue);
                    if (resultModelJitterValue != null) {
                        resultModelJitterValueGet = resultModelJitterValue.get();
                    }
            }
            if ((dirtyFlags & 0xc0000800L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelShare = null;
                    if (resultModel != null) {
                        resultModelShare = resultModel.getShare();
                    }
                    updateRegistration(11, resultModelShare);
                    if (resultModelShare != null) {
                        resultModelShareGet = resultModelShare.get();
                    }
            }
            if ((dirtyFlags & 0xc0001000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> resultModelToolsLayout = null;
                    if (resultModel != null) {
                        resultModelToolsLayout = resultModel.getToolsLayout();
                    }
                    updateRegistration(12, resultModelToolsLayout);
                    // A null flag or a null model unboxes to false, so toolsLayout is handed false
                    // when no model is bound.
                    resultModelToolsLayoutGet = androidx.databinding.ViewDataBinding.safeUnbox(resultModelToolsLayout != null ? resultModelToolsLayout.get() : null);
            }
            if ((dirtyFlags & 0xc0002000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> resultModelToolsVisible = null;
                    if (resultModel != null) {
                        resultModelToolsVisible = resultModel.getToolsVisible();
                    }
                    updateRegistration(13, resultModelToolsVisible);
                    resultModelToolsVisibleGet = androidx.databinding.ViewDataBinding.safeUnbox(resultModelToolsVisible != null ? resultModelToolsVisible.get() : null);
            }
            if ((dirtyFlags & 0xc0004000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelLocation = null;
                    if (resultModel != null) {
                        resultModelLocation = resultModel.getLocation();
                    }
                    updateRegistration(14, resultModelLocation);
                    if (resultModelLocation != null) {
                        resultModelLocationGet = resultModelLocation.get();
                    }
            }
            if ((dirtyFlags & 0xc0008000L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.String> resultModelTitle = null;
                    if (resultModel != null) {
                        resultModelTitle = resultModel.getTitle();
                    }
                    // title is read as LiveData.getValue, which stays null until the LiveData
                    // holds a value, so textSubtitle receives null text until then.
                    updateLiveDataRegistration(15, resultModelTitle);
                    if (resultModelTitle != null) {
                        resultModelTitleGetValue = resultModelTitle.getValue();
                    }
            }
            if ((dirtyFlags & 0xc0010000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelSpeedLabel = null;
                    if (resultModel != null) {
                        resultModelSpeedLabel = resultModel.getSpeedLabel();
                    }
                    updateRegistration(16, resultModelSpeedLabel);
                    if (resultModelSpeedLabel != null) {
                        resultModelSpeedLabelGet = resultModelSpeedLabel.get();
                    }
            }
            if ((dirtyFlags & 0xc0020000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelTime = null;
                    if (resultModel != null) {
                        resultModelTime = resultModel.getTime();
                    }
                    updateRegistration(17, resultModelTime);
                    if (resultModelTime != null) {
                        resultModelTimeGet = resultModelTime.get();
                    }
            }
            if ((dirtyFlags & 0xc0040000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelPingText = null;
                    if (resultModel != null) {
                        resultModelPingText = resultModel.getPingText();
                    }
                    updateRegistration(18, resultModelPingText);
                    if (resultModelPingText != null) {
                        resultModelPingTextGet = resultModelPingText.get();
                    }
            }
            if ((dirtyFlags & 0xc0080000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> resultModelLoadingFlag = null;
                    if (resultModel != null) {
                        resultModelLoadingFlag = resultModel.getLoadingFlag();
                    }
                    updateRegistration(19, resultModelLoadingFlag);
                    // A missing loadingFlag unboxes to false before it is passed to setVisibleGone
                    // for layoutServer.
                    resultModelLoadingFlagGet = androidx.databinding.ViewDataBinding.safeUnbox(resultModelLoadingFlag != null ? resultModelLoadingFlag.get() : null);
            }
            if ((dirtyFlags & 0xc0100000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelIspName = null;
                    if (resultModel != null) {
                        resultModelIspName = resultModel.getIspName();
                    }
                    updateRegistration(20, resultModelIspName);
                    if (resultModelIspName != null) {
                        resultModelIspNameGet = resultModelIspName.get();
                    }
            }
            if ((dirtyFlags & 0xc0200000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> resultModelLogoVisible = null;
                    if (resultModel != null) {
                        resultModelLogoVisible = resultModel.getLogoVisible();
                    }
                    updateRegistration(21, resultModelLogoVisible);
                    resultModelLogoVisibleGet = androidx.databinding.ViewDataBinding.safeUnbox(resultModelLogoVisible != null ? resultModelLogoVisible.get() : null);
                    // The inverse is kept as its own value, because imageLogo and timeText are
                    // driven by opposite forms of the same flag.
                    notResultModelLogoVisibleGet = !resultModelLogoVisibleGet;
            }
            if ((dirtyFlags & 0xc0400000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> resultModelPingVisible = null;
                    if (resultModel != null) {
                        resultModelPingVisible = resultModel.getPingVisible();
                    }
                    updateRegistration(22, resultModelPingVisible);
                    // Read into a local because it is used only to pick the visibility constant
                    // below.
                    boolean resultModelPingVisibleGet = androidx.databinding.ViewDataBinding.safeUnbox(resultModelPingVisible != null ? resultModelPingVisible.get() : null);
                    if ((dirtyFlags & 0xc0400000L) != 0) {
                        if (resultModelPingVisibleGet) {
                                dirtyFlags |= 137438953472L;
                        }
                        else {
                                dirtyFlags |= 68719476736L;
                        }
                    }
                    // true maps to VISIBLE and false or null to GONE, and layoutPing takes that
                    // value directly.
                    resultModelPingVisibleViewVisibility = ((resultModelPingVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc0800000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelPingValue = null;
                    if (resultModel != null) {
                        resultModelPingValue = resultModel.getPingValue();
                    }
                    updateRegistration(23, resultModelPingValue);
                    if (resultModelPingValue != null) {
                        resultModelPingValueGet = resultModelPingValue.get();
                    }
            }
            if ((dirtyFlags & 0xc1000000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Integer> resultModelTextColor = null;
                    if (resultModel != null) {
                        resultModelTextColor = resultModel.getTextColor();
                    }
                    updateRegistration(24, resultModelTextColor);
                    // A null colour unboxes to 0, which as an ARGB int is fully transparent, so
                    // the recoloured text would not show while textColor is unset.
                    resultModelTextColorGet = androidx.databinding.ViewDataBinding.safeUnbox(resultModelTextColor != null ? resultModelTextColor.get() : null);
            }
            if ((dirtyFlags & 0xc2000000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> resultModelButtonsVisible = null;
                    if (resultModel != null) {
                        resultModelButtonsVisible = resultModel.getButtonsVisible();
                    }
                    updateRegistration(25, resultModelButtonsVisible);
                    // A null value unboxes to false, which hides layoutButtons and shows
                    // textSpeedValue.
                    boolean resultModelButtonsVisibleGet = androidx.databinding.ViewDataBinding.safeUnbox(resultModelButtonsVisible != null ? resultModelButtonsVisible.get() : null);
                    if ((dirtyFlags & 0xc2000000L) != 0) {
                        if (resultModelButtonsVisibleGet) {
                                dirtyFlags |= 0x200000000L;
                                dirtyFlags |= 34359738368L;
                        }
                        else {
                                dirtyFlags |= 0x100000000L;
                                dirtyFlags |= 17179869184L;
                        }
                    }
                    // The two results are always opposite: for true, layoutButtons is VISIBLE and
                    // textSpeedValue is GONE, and for false it is the other way round.
                    resultModelButtonsVisibleViewVisibility = ((resultModelButtonsVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    resultModelButtonsVisibleSpeedValueVisibility = ((resultModelButtonsVisibleGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0xc4000000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelJitterLabel = null;
                    if (resultModel != null) {
                        resultModelJitterLabel = resultModel.getJitterLabel();
                    }
                    updateRegistration(26, resultModelJitterLabel);
                    if (resultModelJitterLabel != null) {
                        resultModelJitterLabelGet = resultModelJitterLabel.get();
                    }
            }
            if ((dirtyFlags & 0xc8000000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelServerName = null;
                    if (resultModel != null) {
                        resultModelServerName = resultModel.getServerName();
                    }
                    updateRegistration(27, resultModelServerName);
                    if (resultModelServerName != null) {
                        resultModelServerNameGet = resultModelServerName.get();
                    }
            }
            // Mask 0xd0000000 is bits 31 and 30 plus bit 28, the downloadValue slot.
            if ((dirtyFlags & 0xd0000000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelDownloadValue = null;
                    if (resultModel != null) {
                        resultModelDownloadValue = resultModel.getDownloadValue();
                    }
                    updateRegistration(28, resultModelDownloadValue);
                    if (resultModelDownloadValue != null) {
                        resultModelDownloadValueGet = resultModelDownloadValue.get();
                    }
            }
            // Mask 0xe0000000 is bits 31 and 30 plus bit 29, the timeValue slot.
            if ((dirtyFlags & 0xe0000000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> resultModelTimeValue = null;
                    if (resultModel != null) {
                        resultModelTimeValue = resultModel.getTimeValue();
                    }
                    updateRegistration(29, resultModelTimeValue);
                    if (resultModelTimeValue != null) {
                        resultModelTimeValueGet = resultModelTimeValue.get();
                    }
            }
        }
        // The write phase repeats each read mask, so a view is touched only when its source was
        // re-read in this pass, and the locals above are never used while still holding their
        // defaults by mistake.
        if ((dirtyFlags & 0xc0400000L) != 0) {
            this.layoutPing.setVisibility(resultModelPingVisibleViewVisibility);
        }
        if ((dirtyFlags & 0xc0080000L) != 0) {
            // The flag goes to the setVisibleGone adapter unchanged; the visibility that results
            // is decided inside that adapter.
            databinding.VisibilityBindingAdapters.setVisibleGone(this.layoutServer, resultModelLoadingFlagGet);
        }
        if ((dirtyFlags & 0xc0200000L) != 0) {
            // Both writes share bit 21, so imageLogo and timeText always receive opposite flags
            // from the same read.
            databinding.VisibilityBindingAdapters.setVisibleGone(this.imageLogo, notResultModelLogoVisibleGet);
            databinding.VisibilityBindingAdapters.setVisibleGone(this.timeText, resultModelLogoVisibleGet);
        }
        if ((dirtyFlags & 0xc2000000L) != 0) {
            // The two precomputed, opposite visibilities are applied together so the two views
            // change in the same pass.
            this.layoutButtons.setVisibility(resultModelButtonsVisibleViewVisibility);
            this.textSpeedValue.setVisibility(resultModelButtonsVisibleSpeedValueVisibility);
        }
        // toolsVisible drives layoutHeader, while toolsLayout below drives the toolsLayout view;
        // the two flags are separate slots.
        if ((dirtyFlags & 0xc0002000L) != 0) {
            databinding.VisibilityBindingAdapters.setVisibleGone(this.layoutHeader, resultModelToolsVisibleGet);
        }
        if ((dirtyFlags & 0xd0000000L) != 0) {
            // TextViewBindingAdapter.setText compares the new text with the current text before
            // setting it, so an unchanged value does not reset the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.downloadValue, resultModelDownloadValueGet);
        }
        if ((dirtyFlags & 0xc1000000L) != 0) {
            // The same colour int goes to ten text views. Adding a view here means it follows
            // textColor and bit 24 like the rest.
            this.downloadValue.setTextColor(resultModelTextColorGet);
            this.uploadValue.setTextColor(resultModelTextColorGet);
            this.pingValue.setTextColor(resultModelTextColorGet);
            this.jitterValue.setTextColor(resultModelTextColorGet);
            this.ispName.setTextColor(resultModelTextColorGet);
            this.locationText.setTextColor(resultModelTextColorGet);
            this.shareText.setTextColor(resultModelTextColorGet);
            this.timeText.setTextColor(resultModelTextColorGet);
            this.textSubtitle.setTextColor(resultModelTextColorGet);
            this.textLabelDown.setTextColor(resultModelTextColorGet);
        }
        // The value read from the isp member is what this view shows.
        if ((dirtyFlags & 0xc0000004L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.uploadValue, resultModelIspGet);
        }
        if ((dirtyFlags & 0xc0800000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pingValue, resultModelPingValueGet);
        }
        if ((dirtyFlags & 0xc4000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.jitterValue, resultModelJitterLabelGet);
        }
        if ((dirtyFlags & 0xc0000100L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.serverName, resultModelServerLabelGet);
        }
        if ((dirtyFlags & 0xc0100000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ispName, resultModelIspNameGet);
        }
        if ((dirtyFlags & 0xc0000010L) != 0) {
            // The value read from the ping member is what the ipAddress view shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ipAddress, resultModelPingGet);
        }
        if ((dirtyFlags & 0xc0020000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationText, resultModelTimeGet);
        }
        if ((dirtyFlags & 0xc0000080L) != 0) {
            // The negated liveFlag is used here, so with no model or no value the adapter receives
            // true for the progress bar.
            databinding.VisibilityBindingAdapters.setVisibleGone(this.loadingProgress, notResultModelLiveFlagGet);
        }
        if ((dirtyFlags & 0xc0000040L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.shareText, resultModelUploadGet);
        }
        if ((dirtyFlags & 0xc0001000L) != 0) {
            databinding.VisibilityBindingAdapters.setVisibleGone(this.toolsLayout, resultModelToolsLayoutGet);
        }
        // timeText also gets its visibility from bit 21 and its colour from bit 24; only its text
        // comes from timeValue.
        if ((dirtyFlags & 0xe0000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, resultModelTimeValueGet);
        }
        if ((dirtyFlags & 0xc0000001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textSpeedValue, resultModelSpeedValueGet);
        }
        if ((dirtyFlags & 0xc0040000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPingValue, resultModelPingTextGet);
        }
        if ((dirtyFlags & 0xc0000400L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textJitterValue, resultModelJitterValueGet);
        }
        if ((dirtyFlags & 0xc8000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textServerName, resultModelServerNameGet);
        }
        if ((dirtyFlags & 0xc0000002L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textUnit, resultModelDownloadGet);
        }
        // Text comes from the title LiveData, while the colour of the same view is set by the
        // textColor block.
        if ((dirtyFlags & 0xc0008000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textSubtitle, resultModelTitleGetValue);
        }
        if ((dirtyFlags & 0xc0004000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDownloadValue, resultModelLocationGet);
        }
        if ((dirtyFlags & 0xc0010000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textUploadValue, resultModelSpeedLabelGet);
        }
        if ((dirtyFlags & 0xc0000200L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textLabelDown, resultModelServerGet);
        }
        if ((dirtyFlags & 0xc0000020L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAction, resultModelIpGet);
        }
        if ((dirtyFlags & 0xc0000800L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textShare, resultModelShareGet);
        }
        if ((dirtyFlags & 0xc0000008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDone, resultModelJitterGet);
        }
        // The detail stub has a binding only after it has been inflated. Once it has, its pending
        // bindings run in the same pass as this one, so both stay in step.
        if (stubResultDetail.getBinding() != null) {
            executeBindingsOn(stubResultDetail.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): resultModel.speedValue
        flag 1 (0x2L): resultModel.download
        flag 2 (0x4L): resultModel.isp
        flag 3 (0x8L): resultModel.jitter
        flag 4 (0x10L): resultModel.ping
        flag 5 (0x20L): resultModel.ip
        flag 6 (0x40L): resultModel.upload
        flag 7 (0x80L): resultModel.liveFlag
        flag 8 (0x100L): resultModel.serverLabel
        flag 9 (0x200L): resultModel.server
        flag 10 (0x400L): resultModel.jitterValue
        flag 11 (0x800L): resultModel.share
        flag 12 (0x1000L): resultModel.toolsLayout
        flag 13 (0x2000L): resultModel.toolsVisible
        flag 14 (0x4000L): resultModel.location
        flag 15 (0x8000L): resultModel.title
        flag 16 (0x10000L): resultModel.speedLabel
        flag 17 (0x20000L): resultModel.time
        flag 18 (0x40000L): resultModel.pingText
        flag 19 (0x80000L): resultModel.loadingFlag
        flag 20 (0x100000L): resultModel.ispName
        flag 21 (0x200000L): resultModel.logoVisible
        flag 22 (0x400000L): resultModel.pingVisible
        flag 23 (0x800000L): resultModel.pingValue
        flag 24 (0x1000000L): resultModel.textColor
        flag 25 (0x2000000L): resultModel.buttonsVisible
        flag 26 (0x4000000L): resultModel.jitterLabel
        flag 27 (0x8000000L): resultModel.serverName
        flag 28 (0x10000000L): resultModel.downloadValue
        flag 29 (0x20000000L): resultModel.timeValue
        flag 30 (0x40000000L): resultModel
        flag 31 (0x80000000L): null
    flag mapping end*/
}
