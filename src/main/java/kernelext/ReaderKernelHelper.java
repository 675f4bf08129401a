package kernelext;

// P3SKEL
public class ReaderKernelHelper {
}
