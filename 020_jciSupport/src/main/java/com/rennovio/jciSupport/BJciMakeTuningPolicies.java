/*
 * Builds reference tuning-policy components for a fixed set of integer policy numbers and checks
 * whether an existing policy component matches one of them. makePolicy maps a number to one maker
 * method. Each BACnet maker creates the BACnet tuning policy type by name and writes its fields
 * through ReflectUtils by property name, while the N2 maker returns the N2 slave type with its
 * default values. equalPolicy splits numbers by range and hands them to one of two comparers; both
 * build the reference through makePolicy when none is passed, read the same named fields from both
 * components, and return true only when every pair is equal. Errors are printed and turned into a
 * null component or false rather than thrown.
 */
package com.rennovio.jciSupport;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;

/**
 * BJciMakeTuningPolicies builds the standard JCI tuning policies and
 * compares existing tuning policies against them.
 */
public class BJciMakeTuningPolicies
{

    /**
     * BACnet policy numbers run from 0 to 4 with no gaps, which equalPolicy depends on when it
     * tests the range 0 up to JCI_NUMBER_OF_BACNET_TUNING_POLICIES.
     */
    public static final int JCI_BACNET_PERSISTED_SLOW               = 0;
    public static final int JCI_BACNET_HARDWARE_NORMAL              = 1;
    public static final int JCI_BACNET_HARDWARE_FAST                = 2;
    public static final int JCI_BACNET_NETWORK_INPUT                = 3;
    public static final int JCI_BACNET_NETWORK_INPUT_PEER           = 4;

    /**
     * Count of BACnet policies and the exclusive upper bound of the BACnet range in equalPolicy;
     * adding a BACnet policy means raising this and moving JCI_N2_SLAVE.
     */
    public static final int JCI_NUMBER_OF_BACNET_TUNING_POLICIES    = 5;

    /**
     * Shares the value 5 with the BACnet count, so the N2 policy sits just past the BACnet range
     * and equalPolicy routes it to equalN2Policy.
     */
    public static final int JCI_N2_SLAVE                            = 5;

    /**
     * The persisted-slow BACnet policy, number 0, is the default.
     */
    public static final int DEFAULT                          = JCI_BACNET_PERSISTED_SLOW;

    // +-------------------------------------------------------------------------
    // makePolicy
    // +-------------------------------------------------------------------------
    public static BComponent makePolicy( int policy )
    {
        BComponent tuningPolicy = null;
        // Any number with no case here, such as -1 or 6, falls through every case and leaves
        // tuningPolicy null, so callers must handle a null result.
        switch ( policy )
        {
            case JCI_BACNET_PERSISTED_SLOW:
                tuningPolicy = makeBacnetPersistedSlow();

                break;

            case JCI_BACNET_HARDWARE_NORMAL:
                tuningPolicy = makeBacnetHWNormal();

                break;

            case JCI_BACNET_HARDWARE_FAST:
                tuningPolicy = makeBacnetHWFast();

                break;

            case JCI_BACNET_NETWORK_INPUT:
                tuningPolicy = makeBacnetNetworkInput();

                break;

            case JCI_BACNET_NETWORK_INPUT_PEER:
                tuningPolicy = makeBacnetNetworkInputPeer();
                break;
            // For example, makePolicy(5) lands here and returns a JciN2SlaveTuningPolicy, not a
            // BACnet one.
            case JCI_N2_SLAVE:
                tuningPolicy = makeJciN2Slave();
                break;
        }

        // Returns a new component on every call, so callers may change it without affecting later
        // reference policies.
        return tuningPolicy;
    }

    // +-------------------------------------------------------------------------
    // makeBacnetPersistedSlow
    // +-------------------------------------------------------------------------
    /* make this tuning policy a Slow Persisted tuning policy.
     *
     * writeOnStart             = false
     * writeOnUp                = false
     * writeOnEnabled           = false
     * pollFrequency            = slow
     *
     */
    public static BComponent makeBacnetPersistedSlow()
    {
        BComponent tuningPolicy = null;

        // The instance creation and every property write share one try block, so a failure at any
        // step skips the writes after it.
        try
        {
            // Creates the BACnet tuning policy type by its "module:Type" name through newInstance.
            tuningPolicy = newInstance("bacnet:BacnetTuningPolicy");

            // setPropertyGeneralValue looks the property up by name, dispatches on its type access
            // code and unwraps the value; a name the component does not have is skipped without
            // error, so a misspelled name leaves the type's default in place.
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "writeOnStart",
                                                 BBoolean.make(false));
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "writeOnUp",
                                                 BBoolean.make(false));
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "writeOnEnabled",
                                                 BBoolean.make(false));
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "pollFrequency",
                                                 BPollFrequency.slow);
        }
        catch (Exception e)
        {
            // Failures are only printed; the method then returns null if instantiation failed, or
            // the component with the writes done so far if a later write threw.
            e.printStackTrace();
        }

        // Only the four properties named above are set; every other field, such as staleTime or
        // useCov, keeps the new instance's default, and the comparers later compare those defaults
        // too.
        return tuningPolicy;
    }


    // +-------------------------------------------------------------------------
    // makeBacnetHWNormal
    // +-------------------------------------------------------------------------
    /* make this tuning policy a Normal Hardware tuning policy.
     *
     *  writeOnStart            = false
     *  writeOnUp               = false
     *  writeOnEnabled          = false
     *  pollFrequency           = normal
     *
     */
    public static BComponent makeBacnetHWNormal()
    {
        BComponent tuningPolicy = null;

        try
        {
            tuningPolicy = newInstance("bacnet:BacnetTuningPolicy");

            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "writeOnStart",
                                                 BBoolean.make(false));
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "writeOnUp",
                                                 BBoolean.make(false));
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "writeOnEnabled",
                                                 BBoolean.make(false));

            // The only value that differs from the persisted-slow policy is pollFrequency.
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "pollFrequency",
                                                 BPollFrequency.normal);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return tuningPolicy;
    }

    // +-------------------------------------------------------------------------
    // makeBacnetHWFast
    // +-------------------------------------------------------------------------
    /* make this tuning policy a Fast Hardware tuning policy.
     *
     * writeOnStart             = false
     * writeOnUp                = false
     * writeOnEnabled           = false
     * pollFrequency            = fast
     *
     */
    public static BComponent makeBacnetHWFast()
    {
        BComponent tuningPolicy = null;

        try
        {
            tuningPolicy = newInstance("bacnet:BacnetTuningPolicy");

            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "writeOnStart",
                                                 BBoolean.make(false));
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "writeOnUp",
                                                 BBoolean.make(false));
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "writeOnEnabled",
                                                 BBoolean.make(false));
            // The only value that differs from the other two hardware policies is pollFrequency.
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "pollFrequency",
                                                 BPollFrequency.fast);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return tuningPolicy;
    }

    // +-------------------------------------------------------------------------
    // makeBacnetNetworkInput
    // +-------------------------------------------------------------------------
    /* make this tuning policy a Network Input tuning policy.
     *
     *  writeOnStart            = true
     *  writeOnUp               = true
     *  writeOnEnabled          = true
     *  pollFrequency           = normal
     *
     *  maxWriteTime            = 10 minutes
     *  minWriteTime            =  1 minute
     */
    public static BComponent makeBacnetNetworkInput()
    {
        // maxWriteTime and minWriteTime are set only by this maker; the other BACnet makers leave
        // both at the type's defaults.
        BComponent tuningPolicy = null;
        BRelTime   maxWriteTime;
        BRelTime   minWriteTime;

        try
        {
            tuningPolicy = newInstance("bacnet:BacnetTuningPolicy");

            // The only BACnet maker that turns all three writeOn flags on.
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "writeOnStart",
                                                 BBoolean.make(true));
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "writeOnUp",
                                                 BBoolean.make(true));
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "writeOnEnabled",
                                                 BBoolean.make(true));
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "pollFrequency",
                                                 BPollFrequency.normal);
            // Both limits are BRelTime values built from minutes, here 10 and 1, and the comparers
            // match them against an existing policy with equals.
            maxWriteTime    = BRelTime.makeMinutes(10);
            minWriteTime    = BRelTime.makeMinutes(1);

            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "maxWriteTime",
                                                 maxWriteTime);
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "minWriteTime",
                                                 minWriteTime);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return tuningPolicy;
    }

    // +-------------------------------------------------------------------------
    // makeBacnetNetworkInputPeer
    // +-------------------------------------------------------------------------
    /* make this tuning policy a Network Input Peer tuning policy.
     *
     *  writeOnStart            = false
     *  writeOnUp               = false
     *  writeOnEnabled          = false
     *  pollFrequency           = normal
     *
     */
    public static BComponent makeBacnetNetworkInputPeer()
    {
        BComponent tuningPolicy = null;

        try
        {
            // Writes the same four values as makeBacnetHWNormal, so a reference built for number 4
            // holds the same fields as one built for number 1.
            tuningPolicy = newInstance("bacnet:BacnetTuningPolicy");

            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "writeOnStart",
                                                 BBoolean.make(false));
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "writeOnUp",
                                                 BBoolean.make(false));
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "writeOnEnabled",
                                                 BBoolean.make(false));
            ReflectUtils.setPropertyGeneralValue(tuningPolicy,
                                                 "pollFrequency",
                                                 BPollFrequency.normal);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return tuningPolicy;
    }

    // +-------------------------------------------------------------------------
    // makeJciN2Slave
    // +-------------------------------------------------------------------------
    public static BComponent makeJciN2Slave()
    {
        BComponent tuningPolicy = null;

        try
        {
            // Returns the N2 slave tuning policy type with no property writes, so its reference
            // values are all the type's defaults; on failure it prints the error and returns null.
            tuningPolicy = newInstance("jcin2:JciN2SlaveTuningPolicy");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return tuningPolicy;
    }

    // +-------------------------------------------------------------------------
    // equalPolicy
    // +-------------------------------------------------------------------------
    public static boolean equalPolicy(BComponent tuningPolicy, int policyNumber,
                                      BComponent sourcePolicy)
    {
        boolean equal = false;

        // Numbers 0 to 4 go to the BACnet comparison; every other number, including 5 and negative
        // or out-of-range values, goes to the N2 comparison.
        if ((policyNumber >= 0) && (policyNumber < JCI_NUMBER_OF_BACNET_TUNING_POLICIES))
        {
            equal = equalBacnetPolicy(tuningPolicy, policyNumber, sourcePolicy);
        }
        else
        {
            // For example, number 5 reaches equalN2Policy, which builds a JciN2SlaveTuningPolicy
            // as reference; number 9 also reaches it, but makePolicy(9) returns null and the
            // result is false.
            equal = equalN2Policy(tuningPolicy, policyNumber, sourcePolicy);
        }

        return equal;
    }

    // +-------------------------------------------------------------------------
    // equalN2Policy
    // +-------------------------------------------------------------------------
    public static boolean equalN2Policy(BComponent tuningPolicy, int policyNumber,
                                        BComponent sourcePolicy)
    {
        boolean equal = false;

        // A caller may pass its own reference; only a null sourcePolicy makes this method build
        // one from policyNumber.
        if (sourcePolicy == null)
        {
            sourcePolicy = BJciMakeTuningPolicies.makePolicy(policyNumber);
        }
        // When no reference can be built, equal stays false without reading tuningPolicy.
        if (sourcePolicy != null)
        {
            try
            {
                // All twelve values are read before any comparison, so any failure while reading
                // either component, including a null tuningPolicy, lands in the catch and the
                // method returns false.
                BRelTime maxWriteTime =
                    (BRelTime)ReflectUtils.getPropertyGeneralValue(tuningPolicy,
                                                                   "maxWriteTime");
                BRelTime sourceMaxWriteTime =
                    (BRelTime)ReflectUtils.getPropertyGeneralValue(sourcePolicy,
                                                                   "maxWriteTime");
                BRelTime minWriteTime =
                    (BRelTime)ReflectUtils.getPropertyGeneralValue(tuningPolicy,
                                                                   "minWriteTime");
                BRelTime sourceMinWriteTime =
                    (BRelTime)ReflectUtils.getPropertyGeneralValue(sourcePolicy,
                                                                   "minWriteTime");
                BRelTime staleTime =
                    (BRelTime)ReflectUtils.getPropertyGeneralValue(tuningPolicy,
                                                                   "staleTime");
                BRelTime sourceStaleTime =
                    (BRelTime)ReflectUtils.getPropertyGeneralValue(sourcePolicy,
                                                                   "staleTime");
                BBoolean writeOnStart =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(tuningPolicy,
                                                                   "writeOnStart");
                BBoolean writeOnUp =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(tuningPolicy,
                                                                   "writeOnUp");
                BBoolean writeOnEnabled =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(tuningPolicy,
                                                                   "writeOnEnabled");
                BBoolean sourceWriteOnStart =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(sourcePolicy,
                                                                   "writeOnStart");
                BBoolean sourceWriteOnUp =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(sourcePolicy,
                                                                   "writeOnUp");
                BBoolean sourceWriteOnEnabled =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(sourcePolicy,
                                                                   "writeOnEnabled");

                // Compares six fields with equals, but not pollFrequency or the COV fields that
                // the BACnet comparison also checks. If tuningPolicy lacks one of these
                // properties, getPropertyGeneralValue returns null, calling equals on it throws,
                // and the catch returns false; a property missing only from the reference is
                // passed to equals as a null argument.
                if ((maxWriteTime.equals(sourceMaxWriteTime)) &&
                    (minWriteTime.equals(sourceMinWriteTime)) &&
                    (staleTime.equals(sourceStaleTime)) &&
                    (writeOnStart.equals(sourceWriteOnStart)) &&
                    (writeOnUp.equals(sourceWriteOnUp)) &&
                    (writeOnEnabled.equals(sourceWriteOnEnabled)))
                {
                    equal = true;
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Returns true only when every compared pair is equal; a missing reference or any
        // exception gives false.
        return equal;
    }

    // +-------------------------------------------------------------------------
    // equalBacnetPolicy
    // +-------------------------------------------------------------------------
    public static boolean equalBacnetPolicy(BComponent tuningPolicy,
                                            int policyNumber,
                                            BComponent sourcePolicy)
    {
        boolean equal = false;

        // Same rule as in equalN2Policy: a reference is built only when the caller passes null.
        if (sourcePolicy == null)
        {
            sourcePolicy = BJciMakeTuningPolicies.makePolicy(policyNumber);
        }

        if (sourcePolicy != null)
        {
            try
            {
                // The first six fields read here are the same as in equalN2Policy; pollFrequency
                // and the three COV fields that follow are read only for BACnet policies.
                BRelTime maxWriteTime =
                    (BRelTime)ReflectUtils.getPropertyGeneralValue(tuningPolicy,
                                                                   "maxWriteTime");
                BRelTime sourceMaxWriteTime =
                    (BRelTime)ReflectUtils.getPropertyGeneralValue(sourcePolicy,
                                                                   "maxWriteTime");
                BRelTime minWriteTime =
                    (BRelTime)ReflectUtils.getPropertyGeneralValue(tuningPolicy,
                                                                   "minWriteTime");
                BRelTime sourceMinWriteTime =
                    (BRelTime)ReflectUtils.getPropertyGeneralValue(sourcePolicy,
                                                                   "minWriteTime");
                BRelTime staleTime =
                    (BRelTime)ReflectUtils.getPropertyGeneralValue(tuningPolicy,
                                                                   "staleTime");
                BRelTime sourceStaleTime =
                    (BRelTime)ReflectUtils.getPropertyGeneralValue(sourcePolicy,
                                                                   "staleTime");
                BBoolean writeOnStart =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(tuningPolicy,
                                                                   "writeOnStart");
                BBoolean writeOnUp =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(tuningPolicy,
                                                                   "writeOnUp");
                BBoolean writeOnEnabled =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(tuningPolicy,
                                                                   "writeOnEnabled");
                BBoolean sourceWriteOnStart =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(sourcePolicy,
                                                                   "writeOnStart");
                BBoolean sourceWriteOnUp =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(sourcePolicy,
                                                                   "writeOnUp");
                BBoolean sourceWriteOnEnabled =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(sourcePolicy,
                                                                   "writeOnEnabled");

                // Casting to BPollFrequency throws ClassCastException if the component stores
                // another type under this name; the catch turns that into false.
                BPollFrequency pollFrequency =
                    (BPollFrequency)ReflectUtils.getPropertyGeneralValue(
                                                   tuningPolicy,
                                                   "pollFrequency");
                BPollFrequency sourcePollFrequency =
                    (BPollFrequency)ReflectUtils.getPropertyGeneralValue(
                                                   sourcePolicy,
                                                   "pollFrequency");
                // The makers never set useCov, useConfirmedCov or covSubscriptionLifetime, so a
                // built reference holds the type's defaults for them and an existing policy must
                // keep those defaults to match.
                BBoolean useCov =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(tuningPolicy,
                                                                   "useCov");
                BBoolean sourceUseCov =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(sourcePolicy,
                                                                   "useCov");
                BBoolean useConfirmedCov =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(
                                                   tuningPolicy,
                                                   "useConfirmedCov");
                BBoolean sourceUseConfirmedCov =
                    (BBoolean)ReflectUtils.getPropertyGeneralValue(
                                                   sourcePolicy,
                                                   "useConfirmedCov");
                // getPropertyIntegerValue returns an Integer that is unboxed for BInteger.make, so
                // if the property is missing the unboxing of null throws NullPointerException and
                // the catch returns false.
                BInteger covSubscriptionLifetime = BInteger.make(ReflectUtils.getPropertyIntegerValue(
                                                                                       tuningPolicy,
                                                                                       "covSubscriptionLifetime"));
                BInteger sourceCovSubscriptionLifetime = BInteger.make(ReflectUtils.getPropertyIntegerValue(
                                                                                             sourcePolicy,
                                                                                             "covSubscriptionLifetime"));

                // The && chain stops at the first unequal pair. All ten fields must match, so a
                // policy whose pollFrequency was changed from normal to fast no longer equals the
                // reference for number 1.
                if ((maxWriteTime.equals(sourceMaxWriteTime)) &&
                    (minWriteTime.equals(sourceMinWriteTime)) &&
                    (staleTime.equals(sourceStaleTime)) &&
                    (writeOnStart.equals(sourceWriteOnStart)) &&
                    (writeOnUp.equals(sourceWriteOnUp)) &&
                    (writeOnEnabled.equals(sourceWriteOnEnabled)) &&
                    (pollFrequency.equals(sourcePollFrequency)) &&
                    (useCov.equals(sourceUseCov)) &&
                    (useConfirmedCov.equals(sourceUseConfirmedCov)) &&
                    (covSubscriptionLifetime.equals(sourceCovSubscriptionLifetime)))
                {
                    equal = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // False covers an unequal field, a reference that could not be built, and any failure
        // while reading either component.
        return equal;
    }

    // +-------------------------------------------------------------------------
    // newInstance
    // +-------------------------------------------------------------------------
    private static final BComponent newInstance(String name)
        throws Exception
    {
        // Sys.getType resolves the "module:Type" name and getInstance creates a new instance,
        // which is cast to BComponent; any failure reaches the maker methods as an exception, and
        // each of them catches it.
        return((BComponent)Sys.getType(name).getInstance());
    }
}
