/*
 * Keeps the generic List<KYCEntry> type so Gson can rebuild saved rows.
 */
package com.lanravio.mobilediagnostic.app.registration_flow.kycpage;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class KYCEntryListTypeToken extends TypeToken<List<KYCEntry>> {
}
