/*
 * A public class of the kernelext package that declares no fields or methods.
 */
package kernelext;

public class ReaderKernelHelper {
}
