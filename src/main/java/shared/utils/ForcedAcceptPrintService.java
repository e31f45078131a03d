package shared.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;

/**
 * Stands in for a print job's service, answering that the printer accepts jobs and
 * passing every other call on to the real service.
 */
public class ForcedAcceptPrintService implements InvocationHandler {

	private PrintService service;

	private ForcedAcceptPrintService(PrintService service) {
		this.service = service;
	}

	/**
	 * Swaps the job's print service for one that always accepts jobs
	 */
	public static void setupPrintJob(DocPrintJob job) throws Exception {
		// Walks the job's class and its superclasses. Only fields declared exactly as PrintService
		// are replaced.
		for (Class<?> c = job.getClass(); c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getType() == PrintService.class) {
					field.setAccessible(true);
					// The proxy wraps the field's current value, which it calls for everything
					// else.
					field.set(job, Proxy.newProxyInstance(PrintService.class.getClassLoader(),
							new Class<?>[] { PrintService.class },
							new ForcedAcceptPrintService((PrintService) field.get(job))));
				}
			}
		}
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Only getAttribute(PrinterIsAcceptingJobs.class) is answered here, always as accepting.
		if (method.getName().equals("getAttribute") && args[0] == PrinterIsAcceptingJobs.class)
			return PrinterIsAcceptingJobs.ACCEPTING_JOBS;
		try {
			return method.invoke(service, args);
		} catch (InvocationTargetException exc) {
			// Unwrapped so callers see the service's own exception.
			throw exc.getCause();
		}
	}
}
