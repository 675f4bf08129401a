package talmero;

import android.app.Activity;

import com.qq.reader.service.talmero.ITalmeroRouterService;

import o.a_2;

public class TalmeRoHelper {

   public static boolean isVerticalPage(Activity act){
       ITalmeroRouterService service = (ITalmeroRouterService) a_2.d().b("/readerengine/talmeroMoudleService").A(act);
       if(service != null){
         return service.readPageIsVertical();
       }
       // With no router service, pages are treated as vertical.
       return true;
   }

}
