package de.cyvaza.service;

/**
 * Nutzer der Inface wird über den Vorgang und das Ergebnis des Services informiert.
 */
public interface ServiceMonitor {
	/**
	 * Key für die Übergabe der Fortschritts-Informationen.
	 */
	public static final String CALLBACK_PROGRESS_KEY = "service.progress";

	/**
	 * Key für die Übergabe des Ergebnisses.
	 */
	public static final String CALLBACK_RESULT_KEY = "service.result";

	/**
	 * Callback während des Service-Vorgangs
	 * @param progress Der Fortschrittswert.
	 */
	void onProgress(int progress);

	/**
	 * Callback um die Beendigung des Vorgangs zu melden
	 * @param result Das Ergebnis des Vorgangs.
	 */
	void onFinish(Object result);

}
