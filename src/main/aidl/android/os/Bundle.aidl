/* Declares the platform's Bundle as a parcelable so that IInAppBillingService.aidl can import it (generates nothing). */
package android.os;

parcelable Bundle;
