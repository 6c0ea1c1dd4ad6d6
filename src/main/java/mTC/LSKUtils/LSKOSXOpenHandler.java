package mTC.LSKUtils;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import java.io.File;

import mTC.LSKInterface;

/**
 * Handles the OSX Open Document Event by passing the opened file to the
 * main application.
 * 
 * @see com.apple.eawt.ApplicationListener#handleOpenFile(com.apple.eawt.ApplicationEvent)
 */
public class LSKOSXOpenHandler extends ApplicationAdapter {

	/**
	 * Static, so every listener registered shares the first application given to the constructor.
	 */
	private static LSKInterface mainApp;

	public LSKOSXOpenHandler(LSKInterface sApp) {
		mainApp = sApp;
	}

	public static void registerOpenHandler(LSKInterface sApp) {
		// Only the first call stores the application; later calls still add another listener, so
		// each call adds a handler and one Dock drop opens the file once per call.
		if (mainApp == null)
			new LSKOSXOpenHandler(sApp);

		new Application();

		Application app = Application.getApplication();

		// Called when the user drags and drops items onto the
		// application's icon in the OSX Dock.
		app.addApplicationListener(new ApplicationAdapter() {
			public void handleOpenFile(ApplicationEvent evt) {
				// The flags are passed unchanged to extractTheme; their meaning is defined there.
				mainApp
						.extractTheme(new File(evt.getFilename()), true, true, false,
								false);
			}
		});

	}

}
