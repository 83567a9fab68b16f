/*
 * Turns native PTP property data into CRProperty values and maps each property code to a
 * ValueHolder handler, which is posted as a sticky EventBus event. readProperty fetches a
 * JniPropertyStruct from the native library, and fromStruct decodes its strings and valid values.
 * createHandler picks the handler type from the code and from the camera brand the library
 * reports, and register posts it. registerAll runs this chain for a standard set of properties
 * plus some brand-specific codes, so subscribers receive each one's current state.
 */
package com.jalvebex.jalvebex2.ptpLibrary.support;

import app.common.ValueHolder;

import com.jalvebex.jalvebex2.ptpLibrary.JniPropertyStruct;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import org.greenrobot.eventbus.EventBus;

import logging.DebugLog;

import java.util.ArrayList;

import app.camera.PtpValueWrapperA;
import app.camera.PtpValueWrapperB;
import app.camera.PtpValueWrapperD2;
import app.camera.PtpValueWrapperQ;
import app.camera.PtpValueWrapperS;
import camera.FocusModeProperty;
import app.camera.FocusStatus;
import app.camera.PtpValueWrapperY;
import app.camera.PtpValueWrapperD;
import app.camera.PtpValueWrapperJ;
import app.camera.PtpValueWrapperU;
import app.camera.PtpValueWrapperF;
import app.camera.PtpValueWrapperR;
import app.camera.PtpValueWrapperN2;
import app.camera.PtpValueWrapperE;
import app.camera.PtpValueWrapperT;
import app.camera.PtpValueWrapperL;
import app.camera.PtpValueWrapperO;
import app.camera.PtpValueWrapperM;
import app.camera.PtpValueWrapperP;
import camera.PropertyD1B1Handler;
import app.camera.PtpValueWrapperK;
import app.camera.PtpValueWrapperK2;
import app.camera.RatingTouchListener;
import app.camera.PtpValueWrapperH;
import events.ZoomBarEvent;
import app.camera.SdAvailableShotsProperty;
import app.camera.PtpValueWrapperG;
import app.camera.PtpValueWrapperN;
import app.camera.PropertyValueChangedEvent;

public class CRProperty {
	public final String name;
	public final String valueName;
	public final int value;
	public final int propertyCode;
	/**
	 * Holds PropertyValueName entries parsed from the native valid-values string, plus an Auto
	 * entry for Nikon ISO when supported. The list is empty when the camera reports no valid
	 * values.
	 */
	public final ArrayList validValues;
	public boolean writeEnabled;
	
	/**
	 * Fallback returned by fromStruct on failure. It has empty names, value and code 0, no valid
	 * values, and is not writable.
	 */
	public CRProperty() {
		this("", "", 0, 0, new ArrayList(), false);
	}
	
	
	/**
	 * Returns null for a null argument. It also returns null for a code the switch leaves
	 * unmapped, unless that code is the focus-mode code. The traces and events below still run
	 * when the result is null.
	 */
	public static ValueHolder createHandler(CRProperty arg) {
		ValueHolder result = null;
		if (arg == null)
			return null;
		
		final int code = arg.propertyCode;
		DebugLog.traceProperty(code, arg.value);
		
		PtpLibrary pl = PtpLibrary.INSTANCE;
		// Fuji's 53773 is checked before the switch because the switch would otherwise send 53773
		// to the PtpValueWrapperG group.
		if (pl.PtpGenericInterface_IsFuji() > 0 && code == 53773) {
			result = new SdAvailableShotsProperty(arg);
		} else {
			switch (code) {
			// Each of these three codes maps to PtpValueWrapperD2 only for its own brand. For
			// example, 53521 on a Nikon body leaves the result null.
			case 20481:
				if (pl.PtpGenericInterface_IsNikon() > 0)
					result = new PtpValueWrapperD2(arg);
			break;
			case 53521:
				if (pl.PtpGenericInterface_IsCanon() > 0)
					result = new PtpValueWrapperD2(arg);
			break;
			case 53784:
				if (pl.PtpGenericInterface_IsSony() > 0)
					result = new PtpValueWrapperD2(arg);
			break;
			case 20487:
			case 53505:
				result = new PtpValueWrapperA(arg);
			break;
			case 20491:
			case 53511:
				result = new PtpValueWrapperJ(arg);
			break;
			case 20499:
			case 53510:
				result = new PtpValueWrapperQ(arg);
			break;
			// The handler wraps the image-format property read fresh from the camera, not arg. So
			// every code in this group yields a handler over the same property.
			case 20483:
			case 20484:
			case 53272:
			case 53282:
			case 53430:
			case 53536:
			case 53763:
			case 53843:
				// we need to know what image/file format we are using
				result = new PtpValueWrapperY(readProperty(pl.PtpGetImageFormatPropertyCode()));
			break;
			case 20485:
			case 53513:
				result = new PtpValueWrapperN(arg);
			break;
			case 20493:
			case 53504:
			case 53506:
			case 53773:
				// Skips the handler in three cases: 53773 on Nikon, 53504 on Fuji, and any code
				// except 53506 on Canon. For example, Canon with 53504 breaks with a null result,
				// while Canon with 53506 gets PtpValueWrapperG.
				if (pl.PtpGenericInterface_IsNikon() > 0 && code == 53773
						|| pl.PtpGenericInterface_IsFuji() > 0 && code == 53504
						|| pl.PtpGenericInterface_IsCanon() > 0 && code != 53506)
					break;
				result = new PtpValueWrapperG(arg);
			break;
			case 20494:
				result = new PtpValueWrapperB(arg);
			break;
			case 53509:
			case 53560:
				// 53509 and 53560 get a handler only when the library names that code as the
				// auto-exposure property.
				if (pl.PtpGetAutoExposurePropertyCode() == code)
					result = new PtpValueWrapperB(arg);
			break;
			case 20495:
			case 53428:
			case 53429:
			case 53507:
			case 53790:
				result = new PtpValueWrapperD(arg);
			break;
			case 20496:
			case 53508:
				result = new PtpValueWrapperS(arg);
			break;
			case 53440:
			case 53442: {
				// these codes are handled through property 0xD0C1
				CRProperty linked = readProperty(53441);
				// Both codes get a handler built from property 53441 rather than from arg. A null
				// read passes null to the wrapper.
				result = new PtpValueWrapperR(linked);
			}
			break;
			case 53441:
			case 53721:
				result = new PtpValueWrapperR(arg);
			break;
			case 53531:
			case 53745:
				result = new SdAvailableShotsProperty(arg);
			break;
			case 53332:
				result = new PtpValueWrapperU(arg);
			break;
			case 53345:
				result = new PtpValueWrapperF(arg);
				// Sticky posting lets subscribers that register later still see a FocusStatus.
				EventBus.getDefault().postSticky(new FocusStatus());
			break;
			case 53625:
			case 53754:
				result = new PtpValueWrapperN2(arg);
			break;
			case 53665:
				result = new PtpValueWrapperE(arg);
			break;
			case 53672:
				result = new PtpValueWrapperT(arg);
			break;
			case 53673:
				result = new PtpValueWrapperL(arg);
			break;
			case 53674:
				result = new PtpValueWrapperO(arg);
			break;
			case 53675:
				result = new PtpValueWrapperM(arg);
			break;
			case 53679:
				result = new PtpValueWrapperP(arg);
			break;
			case 53681:
				result = new PropertyD1B1Handler(arg);
			break;
			case 53695:
				result = new PtpValueWrapperK(arg);
			break;
			case 53775:
				result = new PtpValueWrapperK2(arg);
			break;
			case 53789:
				result = new RatingTouchListener(arg);
			break;
			case 53804:
				result = new PtpValueWrapperH(arg);
			break;
			case 53853:
				result = new ZoomBarEvent(arg);
			break;
			default:
			break;
			}
		}
		
		// Runs after the switch and replaces whatever it produced when the mirrorless call returns
		// 0. Otherwise the switch result stands for the focus-mode code.
		if (arg.propertyCode == pl.PtpGetFocusModePropertyCode()) {
			if (pl.PtpNikonInterface_IsMirrorless() == 0) {
				result = new FocusModeProperty(arg);
				EventBus.getDefault().postSticky(new FocusStatus());
			}
		}
		// The HDR panel reloads its values when the camera's aperture, ISO or shutter speed changes.
		if (code == pl.PtpGetAperturePropertyCode() || code == pl.PtpGetIsoPropertyCode() || code == pl.PtpGetShutterSpeedPropertyCode())
			EventBus.getDefault().post(new PropertyValueChangedEvent());
		return result;
	}
	
	
	/**
	 * A property drops out silently when its read returns null or its code has no handler, because
	 * createHandler and register both pass null through. Codes listed twice post the same kind of
	 * sticky event again. EventBus keeps only the latest sticky event per class.
	 */
	public static void registerAll() {
		DebugLog.trace();
		PtpLibrary library = PtpLibrary.INSTANCE;
		register(createHandler(readProperty(library.PtpGetAvailableShotsPropertyCode())));
		register(createHandler(readProperty(library.PtpGetAperturePropertyCode())));
		register(createHandler(readProperty(library.PtpGetAutoExposurePropertyCode())));
		register(createHandler(readProperty(library.PtpGetBatteryPowerPropertyCode())));
		register(createHandler(readProperty(library.PtpGetDriveModePropertyCode())));
		register(createHandler(readProperty(library.PtpGetExposureBracketingPropertyCode())));
		register(createHandler(readProperty(library.PtpGetExposureCompensationPropertyCode())));
		register(createHandler(readProperty(library.PtpGetFocusModePropertyCode())));
		register(createHandler(readProperty(library.PtpGetImageFormatPropertyCode())));
		register(createHandler(readProperty(library.PtpGetIsoPropertyCode())));
		register(createHandler(readProperty(library.PtpGetMeteringModePropertyCode())));
		register(createHandler(readProperty(library.PtpGetShutterSpeedPropertyCode())));
		register(createHandler(readProperty(library.PtpGetWhiteBalancePropertyCode())));
		register(createHandler(readProperty(library.PtpGetExposureBracketingPropertyCode())));
		// Brand-specific codes are added only for Nikon and Sony bodies.
		if (library.PtpGenericInterface_IsNikon() > 0) {
			register(createHandler(readProperty(53345)));
			register(createHandler(readProperty(53681)));
			register(createHandler(readProperty(53681)));
		}
		if (library.PtpGenericInterface_IsSony() > 0) {
			register(createHandler(readProperty(53804)));
		}
	}
	
	/**
	 * A struct whose propertyCode is 0 is treated as absent, so callers get null instead of a
	 * CRProperty.
	 */
	public static CRProperty readProperty(int propertyCode) {
		JniPropertyStruct struct = PtpLibrary.INSTANCE.PtpGenericInterface_GetJniProperty(propertyCode);
		if (struct.propertyCode == 0)
			return null;
		
		return fromStruct(struct);
	}
	
	/**
	 * Any exception while decoding is logged and turns into the empty default CRProperty rather
	 * than propagating. This includes a NumberFormatException from a non-numeric value in the
	 * list.
	 */
	public static CRProperty fromStruct(JniPropertyStruct struct) {
			String name =  "N/A";
			String valueName = null;
			String stringValue = null;
			try
			{
				// The name stays N/A when the native name pointer is null. valueName becomes N/A
				// only after the name read succeeds, so a failure there logs valueName as null.
				if (struct.name != null)
					name = PtpString.readString(struct.name, struct.nameLength);
				valueName = "N/A";
				if (struct.valueName != null)
					valueName = PtpString.readString(struct.valueName, struct.valueNameLength);
				// stringValue is used only by the error log below.
				stringValue = PtpLibrary.INSTANCE.PtpGenericInterface_StringForPropertyCodeValue(struct.propertyCode, struct.intValue);
				if (stringValue == null)
					stringValue = "N/A";
				ArrayList list = new ArrayList();
				int propertyCode = struct.propertyCode;
				DebugLog.traceProperty(propertyCode, struct.numValidValues);
				// A count of 0 or 0xFF skips parsing and leaves the list empty.
				if (struct.numValidValues != 0 && struct.numValidValues != 0xFF) {
					
					try {
					// The string holds value,name pairs separated by colons. For example,
					// 1,Low:2,High gives entries (1, Low) and (2, High), and a bare 3 gives (3,
					// empty name).
					String b[] = PtpString.readString(struct.validValues, struct.validValuesLength).split(":");
					for(int i = 0; i<b.length;i++) {
						String[] c = b[i].split(",");
						if (c.length == 1) {
							PropertyValueName p = new PropertyValueName(c[0], "");
							list.add(p);
						} else {
							PropertyValueName p = new PropertyValueName(c[0], c[1]);
							list.add(p);
						}
					}
					} finally {
						// The native buffer is freed even if parsing throws. The outer catch then
						// handles the exception.
						PtpLibrary.INSTANCE.PtpGenericInterface_FreePointer(struct.validValues);
					}
				}
				PtpLibrary pl = PtpLibrary.INSTANCE;
				// Nikon bodies that support auto ISO get an extra Auto entry with value 65535,
				// appended after the camera's own values.
				if (pl.PtpGenericInterface_IsNikon() > 0) {
					if (struct.propertyCode == pl.PtpGetIsoPropertyCode()) {
						if (pl.PtpNikonInterface_SupportsAutoIso() > 0) {
							PropertyValueName nameAndValue = new PropertyValueName();
							nameAndValue.name = "Auto";
							nameAndValue.value = 65535;
							list.add(nameAndValue);
						}
					}
				}
				// Any nonzero native flag counts as writable.
				boolean writeEnabled = struct.writeEnabled != 0;
				return new CRProperty(name, valueName, struct.intValue, struct.propertyCode, list, writeEnabled);
			} catch (Exception eCode) {
				DebugLog.logPropertyError(Integer.toHexString(struct.propertyCode), name, valueName, stringValue);
				eCode.printStackTrace();
			}
			return new CRProperty();
	}

	/**
	 * Ignores null handlers and handlers whose property is null. handler.value must be a
	 * CRProperty, or the cast throws.
	 */
	public static void register(ValueHolder handler) {
		if (handler == null)
			return;
		CRProperty prop = (CRProperty) handler.value;
		if (prop == null)
			return;
		
		// Sticky posting lets subscribers that register later still receive the latest handler of
		// this class.
		EventBus.getDefault().postSticky(handler);
	}


	public CRProperty(String name, String valueName, int value, int propertyCode, ArrayList validValues,
			boolean writeEnabled) {
		super();
		this.name = name;
		this.valueName = valueName;
		this.value = value;
		this.propertyCode = propertyCode;
		this.validValues = validValues;
		this.writeEnabled = writeEnabled;
	}
}
